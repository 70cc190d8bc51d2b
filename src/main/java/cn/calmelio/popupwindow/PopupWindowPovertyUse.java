/*
 * Shows a full-width popup listing three fixed labels, "全部", "已使用" and "未使用". The label matching
 * the given type starts highlighted. Tapping a row dismisses the popup and passes that label to
 * SelectType.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowPovertyUse extends PopupWindow {

    private List<String> m_list = new ArrayList<>();
    /**
     * Fixed row labels, copied in order into m_list. Row 0, "全部", is the default.
     */
    private String[] m_arr = new String[]{ "全部", "已使用", "未使用" };

    private Activity m_Context;
    private View m_View;
    private ListView m_listView;


    /**
     * view and width are not read. type picks the starting row by label text, and an empty value
     * selects "全部".
     */
    public PopupWindowPovertyUse( Activity context, View view, float width, String type)
    {
        super( context );

        LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
        m_View = inflater.inflate( R.layout.popupwindow_palace, null );
        m_Context = context;

        for( int n = 0; n < m_arr.length; n++ )
        {
            m_list.add( m_arr[n] );
        }

        m_listView = ( ListView ) m_View.findViewById( R.id.list_view );
        final PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter( context, m_list, R.layout.list_item_popupwind_palace );
        m_listView.setAdapter( adapter );
        m_listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
                // Dismisses before reporting. The value passed is the label text, "全部" included.
                dismiss();
                SelectType( m_list.get( position ) );
            }
        });

        // Exact label match picks the starting row. Empty becomes "全部" (row 0), and an unmatched
        // type makes no setSelectItem call.
        if( StringUtils.isEmpty( type ) )
        {
            type = "全部";
        }
        for( int n = 0; n < m_list.size(); n++ )
        {
            if( m_list.get( n ).equals( type ) )
            {
                adapter.setSelectItem( n );
                break;
            }
        }
        adapter.notifyDataSetChanged();

        setData();
    }

    /**
     * Full parent width, height wrapping content, focusable, and an opaque 0xFFF5F5F5 background.
     */
    private void setData() {
        setContentView( m_View );
        setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
        setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );
        setFocusable( true );
        ColorDrawable dw = new ColorDrawable( 0xFFF5F5F5 );
        setBackgroundDrawable( dw );
    }

    /**
     * Empty here. A row tap calls it with the tapped label, so an override receives the choice.
     */
    public void SelectType( String szType )
    {

    }
}
