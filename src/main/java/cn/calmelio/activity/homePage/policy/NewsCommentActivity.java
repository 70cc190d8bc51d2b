/*
 * Screen for writing a comment on a news item, opened with the item id and, for a reply, the
 * earlier comment's author and text. initVariables binds and focuses the editor, toggles the soft
 * keyboard and prefills a quoted reply or shows a conduct hint. The send button's handler only
 * checks that the trimmed text is not empty. OnC2SReceivedPacket closes the screen with result
 * code 100 once a server packet reports "ok".
 */
package cn.calmelio.activity.homePage.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.cmdpacket.CmdPacket;

public class NewsCommentActivity extends BaseActivity {

	/**
	 * A custom result code, different from RESULT_OK and RESULT_CANCELED, that tells the caller a
	 * comment was posted.
	 */
	private static final int RESULT_NUMBER = 100;	
	private Button m_btnSend;
	private EditText m_textComment;	
	private long m_webNewsID;
	private String m_szCommentUserName;
	private String m_szCommentContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_news_comment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_btnSend = (Button) findViewById(R.id.button_send);
		m_textComment = (EditText) findViewById(R.id.text_comment);
		setTitle("评论");
		m_btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String m_szCommentContent = m_textComment.getText().toString().trim();

				// Whitespace-only input trims to "" and gets the same empty-comment toast.
				if (m_szCommentContent == null || m_szCommentContent.equals("")) {
					toast("评论内容不能为空");
				}
			}
		});
	}

	@Override
	protected void initVariables() {
		// This runs before initViews, so m_textComment is bound here first.
		m_textComment = (EditText) findViewById(R.id.text_comment);
		m_textComment.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Toggling opens the keyboard when it is hidden, so the user can type at once.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no news id.
		m_webNewsID = intent.getLongExtra("web_newsid", 0);
		m_szCommentUserName = intent.getStringExtra("comment_username");
		m_szCommentContent = intent.getStringExtra("comment_content");

		// A missing or empty author name means a new comment rather than a reply, so the field
		// stays empty and shows only the hint.
		if (m_szCommentUserName == null || m_szCommentUserName.equals("")) {
			m_textComment.setHint("请文明发言，遵守互联网七条公约");
		} else {
			// For author "user1" and content "hi" the field reads "// @user1: hi"; if the content
			// extra is absent, Java string concatenation writes "null" in its place.
			m_textComment.setText("// @" + m_szCommentUserName + ": " + m_szCommentContent);
		}
	}

	@Override
	protected void loadData() {

	}

	/**
	 * 接收服务器返回的评论结果
	 * @param InCmdPacket
	 */
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String ret = InCmdPacket.GetAttrib("ret");

		// Any other value of "ret" leaves the screen open with no message.
		if (ret.equals("ok")) {
			toast("评论发表成功");
			setResult(RESULT_NUMBER);
			finish();
		}
	}
}
