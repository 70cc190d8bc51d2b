/*
 * Gives the inherited downloaded-files screen the group-files title and the group folder under the
 * shared media root.
 */
package cn.calmelio.activity.homePage.cloud;

import cn.calmelio.utils.CMTool;

/**
 * 群文件下载：列出已下载到本地的群文件。
 */
public class GroupFileDownloadActivity extends FileDownloadActivity {

    @Override
    protected String getTitleText() {
        return "群文件下载";
    }

    @Override
    protected String getFileDir() {
        return CMTool.SYSTEM_MEDIA_ROOT + "group/";
    }
}
