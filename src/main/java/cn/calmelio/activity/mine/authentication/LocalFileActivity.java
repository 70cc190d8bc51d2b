/*
 * A directory browser that starts at CMTool.SYSTEM_MEDIA_ROOT and lets the user pick a file, which
 * is returned to the caller. UpdateFileList refills the one shared m_listFile for
 * m_fileCurrentPath, and MyFileAdapter renders straight from that list. When the current directory
 * is not the root, index 0 holds its parent and is drawn as a go-back row. Each move, whether by
 * tap or by Back, follows the same steps: set m_fileCurrentPath, rebuild the list, call
 * notifyDataSetChanged, then update the path label. Tapping a file ends the activity and returns
 * that file's path.
 */
package cn.calmelio.activity.mine.authentication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.view.FileTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class LocalFileActivity extends BaseActivity{

	private MyApplication m_app;

	private TextView m_textCurrentPath;
	/**
	 * Directory being shown. It is null until initViews sets it to the root. The adapter and the
	 * Back handler compare its path with m_szRoot to decide whether a parent row exists.
	 */
	private File m_fileCurrentPath;

	private ListView m_listLocal;
	private MyFileAdapter m_adapterLocal;
	/**
	 * A single list instance, shared with MyFileAdapter and refilled in place. Whenever
	 * m_fileCurrentPath is not the root, index 0 holds the parent directory.
	 */
	private List<File> m_listFile;

	private String m_szRoot = CMTool.SYSTEM_MEDIA_ROOT;
	private MyFileComparator m_comparator = new MyFileComparator();
	/**
	 * Formats each row's last-modified time as year-month-day hour:minute, regardless of the
	 * device locale.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

	@Override
	public int getMainLayout() {
		return R.layout.view_file_local;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back climbs one level while index is 0 and the current path is not the root. It
			// rebuilds the list in the same order as a directory tap. At the root it closes with
			// the slide animation and leaves the result unset.
			if (index == 0 && !m_fileCurrentPath.getPath().equals(m_szRoot)) {
				m_fileCurrentPath = m_fileCurrentPath.getParentFile();
				UpdateFileList(m_fileCurrentPath);
				m_adapterLocal.notifyDataSetChanged();
				m_textCurrentPath.setText(m_fileCurrentPath.getPath());
			}
			else {
				finish();
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			}
		}
		else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		// True for Back, which is always handled above; other keys return the base class result.
		return isConsumed;
	}


	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setTitle("本地文件");
		
		m_app = (MyApplication) getApplication();
		
		// m_fileCurrentPath is still null here, so this call only creates the empty m_listFile
		// that the adapter's getCount reads once it is attached.
		UpdateFileList(m_fileCurrentPath);
		
		m_listLocal = (ListView) findViewById(R.id.list_file);
		m_adapterLocal = new MyFileAdapter();
		m_listLocal.setAdapter(m_adapterLocal);

		m_textCurrentPath = (TextView) findViewById(R.id.text_path);
		m_fileCurrentPath = new File(m_szRoot);
		m_textCurrentPath.setText(m_fileCurrentPath.getPath());
		// Fills the same list with the root's entries; the root gets no parent row.
		UpdateFileList(m_fileCurrentPath);

		m_listLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Below the root, position 0 is the parent directory, so tapping the go-back row
				// ascends through this same directory branch.
				File fileItem = (File)m_adapterLocal.getItem(position);
				if (fileItem.isDirectory()) {
					m_fileCurrentPath = fileItem;
					UpdateFileList(m_fileCurrentPath);
					m_adapterLocal.notifyDataSetChanged();
					m_textCurrentPath.setText(m_fileCurrentPath.getPath());
				}
				else {
					// A file ends the picker: its absolute path goes back to the caller under the
					// "path" extra with RESULT_OK.
					Intent intent = new Intent();
					intent.putExtra("path", fileItem.getAbsolutePath());
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
				}
			}
		});
	}

	@Override
	protected void loadData() {
		updateSuccessView();
	}

	/**
	 * Clears m_listFile, adds the non-hidden children, sorts them, then prepends the parent unless
	 * fileCurrent is the root. Null input leaves the list empty. For /r/x holding a file b.txt and
	 * directories Docs and a, the result is [/r, a, Docs, b.txt]. Callers must call
	 * notifyDataSetChanged afterwards.
	 */
	private void UpdateFileList(File fileCurrent) {
		if (m_listFile == null) {
			m_listFile = new ArrayList<File>();
		}
		else {
			m_listFile.clear();
		}

		if (fileCurrent != null) {
			File[] arrFile = fileCurrent.listFiles();
			// listFiles() returns null for unreadable directories
			if (arrFile != null) {
				for (File file : arrFile) {
					if (!file.isHidden()) {
						m_listFile.add(file);
					}
				}
			}
			// Sorting before the parent is inserted keeps the parent at index 0, where getView and
			// the click handler expect it.
			Collections.sort(m_listFile, m_comparator);

			// An exact string match against the root path decides whether a parent row is added.
			if (!fileCurrent.getPath().equals(m_szRoot)) {
				File fileParent = fileCurrent.getParentFile();
				m_listFile.add(0, fileParent);
			}
		}
	}

	/**
	 * Puts directories before files, then orders by name ignoring case. For example, directory
	 * zeta sorts before file alpha.pdf, and Notes.txt sorts after apple.txt. Entries that are
	 * neither a directory nor a file, such as ones deleted since listing, fall through to the name
	 * comparison.
	 */
	private class MyFileComparator implements Comparator<File> {

		@Override
		public int compare(File lhs, File rhs) {
			if (lhs.isDirectory() && rhs.isFile()) {
				return -1;
			}
			else if (lhs.isFile() && rhs.isDirectory()) {
				return 1;
			}

			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
	}

	private class MyFileAdapter extends BaseAdapter {

		/**
		 * Caches each row's child views in the convertView tag, so recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder {
			RelativeLayout m_layoutfile;
			ImageView m_imageIcon;
			TextView m_textFilename;
			TextView m_textTime;
			TextView m_textSize;
			TextView m_textGoBack;
		}
		@Override
		public int getCount() {
			return m_listFile.size();
		}

		@Override
		public Object getItem(int position) {
			return m_listFile.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled convertView already carries its holder; only new rows inflate
			// list_item_file.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item_file, null);
				holder.m_layoutfile = (RelativeLayout)convertView.findViewById(R.id.layout_file);
				holder.m_imageIcon = (ImageView)convertView.findViewById(R.id.image_icon);
				holder.m_textFilename = (TextView)convertView.findViewById(R.id.text_filename);
				holder.m_textTime = (TextView)convertView.findViewById(R.id.text_time);
				holder.m_textSize = (TextView)convertView.findViewById(R.id.text_size);
				holder.m_textGoBack = (TextView)convertView.findViewById(R.id.text_goback);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}

			// 无赖了，返回上级目录写在ListView里面了
			if (position==0&&!(m_fileCurrentPath.getPath().equals(m_szRoot))){
				// Parent row: the file details are hidden and the go-back text is shown. Both
				// branches set both visibilities because a recycled view may come from the other
				// kind of row.
				holder.m_imageIcon.setImageResource(R.mipmap.icon_small_folder);
				holder.m_layoutfile.setVisibility(View.GONE);
				holder.m_textGoBack.setVisibility(View.VISIBLE);
			}else{
				File fileItem = m_listFile.get(position);
				holder.m_layoutfile.setVisibility(View.VISIBLE);
				holder.m_textGoBack.setVisibility(View.GONE);
				holder.m_textFilename.setText(fileItem.getName());
				if (fileItem.isDirectory()) {
					holder.m_imageIcon.setImageResource(R.mipmap.icon_small_folder);
					// list() returns null for unreadable directories
					String[] arrChild = fileItem.list();
					// Counts every name that list() returns, hidden entries included, so the
					// number can exceed the rows shown inside that directory. An unreadable
					// directory shows 0.
					holder.m_textSize.setText(String.format("共%d项", arrChild == null ? 0 : arrChild.length));
				}
				else {
					// Files get an icon that FileTool picks from the file name, and a size text
					// that CMTool builds from the byte length.
					holder.m_imageIcon.setImageResource(FileTool.getFileSmallIcon(LocalFileActivity.this, fileItem.getName()));
					holder.m_textSize.setText(CMTool.getFileSize(fileItem.length()));
				}

				holder.m_textTime.setText(m_sdf.format(new Date(fileItem.lastModified())));
			}

			return convertView;
		}

	}

	private String removeTmep = "";
	/**
	 * Back climbs directories only while this is 0.
	 */
	private int index = 0;


}
