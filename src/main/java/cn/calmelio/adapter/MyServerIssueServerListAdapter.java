package cn.calmelio.adapter;

import android.content.Context;

import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ServerListEntity;

import java.util.List;

/**
 * 我发布的服务adapter: the rows and the more-menu of MyPublishedServerAdapter (the tab type picks
 * the actions: 1 修改/删除, 2 and 5 查看, 3 编辑/下架, 4 退回意见/删除).
 */
public class MyServerIssueServerListAdapter extends MyPublishedServerAdapter {

    /**
     * All arguments pass unchanged to MyPublishedServerAdapter, which builds the rows and the
     * tab-dependent menu.
     */
    public MyServerIssueServerListAdapter(Context mContext, List<ServerListEntity> data,
                                          int resource, ICustomListener listener, String type) {
        super(mContext, data, resource, listener, type);
    }
}
