/*
 * Loads the bitmap named by extra "path" and shows it with cancel and confirm buttons. Confirm
 * cuts the largest centred square and writes it as two JPEGs in the app cache, named from extra
 * "userid". Both absolute paths are returned with RESULT_OK. An unreadable picture or cancel
 * returns RESULT_CANCELED without data, and a failed write only shows a toast and keeps the screen
 * open.
 */
package cn.calmelio.view.dealhead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：shows the picture at extra "path"; 确定 cuts its centre square and saves it twice, a
 * small header ("path" in the result) and a big one ("bigpath"), both named for extra "userid".
 */
public class CropImageActivity extends Activity {

    /**
     * Pixel side of the small file; the big file is at most BIG_SIZE and is never enlarged beyond
     * the square.
     */
    private static final int SMALL_SIZE = 120;
    private static final int BIG_SIZE = 640;

    /**
     * Decoded at full size in onCreate and kept for onCrop, which cuts from it.
     */
    private Bitmap m_bitmap;
    private String m_szUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_szUserId = getIntent().getStringExtra("userid");
        String szPath = getIntent().getStringExtra("path");
        // decodeFile returns null for a missing or undecodable file, which takes the same cancel
        // path as an absent extra.
        m_bitmap = szPath == null ? null : BitmapFactory.decodeFile(szPath);
        if (m_bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(m_bitmap);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 lets the picture take all the space the button row leaves.
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout layoutButtons = new LinearLayout(this);
        Button btnCancel = new Button(this);
        btnCancel.setText("取消");
        Button btnOk = new Button(this);
        btnOk.setText("确定");
        layoutButtons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layoutButtons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(layoutButtons);
        setContentView(layout);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCrop();
            }
        });
    }

    private void onCrop() {
        // For a 1000x800 picture the side is 800 and the offsets are (1000-800)/2 = 100 and 0, so
        // the middle 800x800 is kept.
        int nSide = Math.min(m_bitmap.getWidth(), m_bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(m_bitmap, (m_bitmap.getWidth() - nSide) / 2,
                (m_bitmap.getHeight() - nSide) / 2, nSide, nSide);
        // Both names depend only on the user id, so a new crop for the same user replaces the
        // previous files.
        File small = new File(getCacheDir(), "header_" + m_szUserId + ".jpg");
        File big = new File(getCacheDir(), "header_" + m_szUserId + "_big.jpg");
        try {
            save(Bitmap.createScaledBitmap(square, SMALL_SIZE, SMALL_SIZE, true), small);
            // A side of 800 gives a 640x640 file, while a 500px side stays 500x500.
            save(Bitmap.createScaledBitmap(square, Math.min(nSide, BIG_SIZE), Math.min(nSide, BIG_SIZE), true), big);
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", small.getAbsolutePath());
        data.putExtra("bigpath", big.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 of 100; the finally closes the stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
