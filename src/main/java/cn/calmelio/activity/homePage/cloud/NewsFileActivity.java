/*
 * Screen for one news attachment, built from intent extras, with buttons to forward it to the
 * user's cloud space, open the cloud screen, or start a download and open the download list. The
 * activity is registered as a packet listener from initVariables until onDestroy. Only two server
 * replies are handled: FORWARD_REQ reports the result of a forward, and GET_USER_FILE confirms
 * that a file with this attachment's name reached the cloud space.
 */
package cn.calmelio.activity.homePage.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.model.ImsNewsFile;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;

public class NewsFileActivity extends BaseActivity implements IPacketNotify {
    /**
     * These values come from intent extras; missing numbers default to 0 and missing strings stay
     * null.
     */
    private long m_ulNewsID;
    private long m_ulFileID;
    private long m_ulFileLength;
    private String m_szFileName;
    private String m_szFilePath;
    private Button m_btnForward;
    private Button m_btnCloud;
    private Button m_btnDownload;
    private TextView m_textFileName;
    private TextView m_textFileLength;
    private MyApplication m_application;

    @Override
    public int getMainLayout() {
        return R.layout.activity_news_file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initVariables, so a destroyed screen gets no more
        // packets.
        m_application.RemovePacketNotifyListener(this);
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_application.AddPacketNotifyListener(this);

        Intent intent = getIntent();

        m_ulNewsID = intent.getLongExtra("newsid", 0);
        m_ulFileID = intent.getLongExtra("fileid", 0);
        m_ulFileLength = intent.getLongExtra("filelength", 0);
        m_szFileName = intent.getStringExtra("filename");
        m_szFilePath = intent.getStringExtra("filepath");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_btnForward = (Button) findViewById(R.id.button_forward);
        m_btnCloud = (Button) findViewById(R.id.button_cloud);
        m_btnDownload = (Button) findViewById(R.id.button_download);

        m_textFileName = (TextView) findViewById(R.id.text_filename);
        m_textFileLength = (TextView) findViewById(R.id.text_filelength);

        setTitle("附件下载");

        m_textFileName.setText(getIntent().getStringExtra("filename"));

        long ulFileLength = getIntent().getLongExtra("filelength", 0);
        m_textFileLength.setText(String.format("( 文件大小：%s )", CMTool.getFileSize(ulFileLength)));

        m_btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断该附件是否已转发到网盘中
                short res = m_application.m_FileMgrImpl.ForwardReq(m_ulNewsID, m_szFileName, m_ulFileLength);
                if (res == 1) {
                    toast("该文件已存在网盘中");
                } else if (res == 2) {
                    toast("您的网盘空间容量不足");
                }
            }
        });

        m_btnCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到云盘
                startActivity(new Intent(NewsFileActivity.this, FileCloudActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the download request from the intent values stored in initVariables, not
                // from the text views.
                ImsNewsFile newsfile = new ImsNewsFile();
                newsfile.m_strFileName = m_szFileName;
                newsfile.m_strFilePath = m_szFilePath;
                newsfile.m_ulFileLength = m_ulFileLength;
                newsfile.m_ulNewsID = m_ulNewsID;
                MyApplication app = (MyApplication) getApplication();
                app.m_FileMgrImpl.RequestDownloadNew(newsfile);

                //同时跳转到文件下载界面
                Intent intentgo = new Intent(NewsFileActivity.this, FileDownloadActivity.class);
                // Boolean extra "type" set to false for FileDownloadActivity.
                intentgo.putExtra("type", false);
                startActivity(intentgo);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    /**
     * Matches on file name only, so any cloud file with the same name as this attachment shows the
     * toast.
     */
    private void OnGetUserFile(CmdPacket inCmdPacket) {
        String szFileName = inCmdPacket.GetAttrib("filename");

        if (szFileName.equals(m_szFileName)) {
            toast("已转发到您的云空间，点击云空间查看");
        }
    }

    /**
     * Only "file_exist", "error" and "ok" are acted on; other codes are ignored. On "ok" the file
     * is added to the user's list and the server is asked to raise the forward count of this file
     * id.
     */
    private void OnForwardReq(CmdPacket InCmdPacket) {
        String strErrCode = InCmdPacket.GetAttrib("errcode");
        if (strErrCode.equals("file_exist")) {
            toast("您已转发过该文件");
        } else if (strErrCode.equals("error")) {
            toast("文件错误，暂时无法转发");
        } else if (strErrCode.equals("ok") ) {
            m_application.m_FileMgrImpl.AddUserFile(m_szFileName,m_ulFileLength);
            //文件转发成功，发送消息通知服务器该文件被转发的计数+1
            m_application.m_FileMgrImpl.ForwardNewsFileCount(m_ulFileID);
        }
    }

    /**
     * Sends packets to a handler by namespace and then command; every other packet is ignored.
     */
    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if (szXNS.equals("XNS_IM_UF")) {
            if (szCmd.equals("GET_USER_FILE")) {
                OnGetUserFile(InCmdPacket);
            }
        } else if (szXNS.equals("XNS_FS_NF")) {
            if (szCmd.equals("FORWARD_REQ")) {
                OnForwardReq(InCmdPacket);
            }
        }
    }
}
