/*
 * Shows a full-width popup listing a fixed set of ten labels, with "全部" first. The label matching
 * the given type starts highlighted. Tapping a row dismisses the popup and reports that label
 * through the third parameter of SelectType, with empty strings for the rest.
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

public class PopupWindowPovertySize extends PopupWindow {

    private List<String> m_list = new ArrayList<>();
    /**
     * Fixed row labels, copied in order into m_list. Index 0, "全部", is the default row.
     */
    private String[] m_arr = new String[]{ "全部", "电子信息", "生物与医药", "新材料", "新能源与节能", "资源与环境",
                                            "高技术服务", "航空航天", "先进制造与自动化", "其他领域" };

    private Activity m_Context;
    private View m_View;
    private ListView m_listView;


    /**
     * listener, view and width are not read. Taps always go to SelectType. type selects the starting
     * row by label, and an empty value selects "全部".
     */
    public PopupWindowPovertySize( Activity context, View view, float width, AdapterView.OnItemClickListener listener, String type )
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
                // Dismisses first, then reports the tapped label as szPlace. The other five
                // arguments are always "".
                dismiss();
                SelectType( "", "", m_list.get( position ), "", "", "" );
            }
        });

        // Starting row is found by exact label match. Empty type becomes "全部" (row 0), and an
        // unmatched type leaves setSelectItem uncalled.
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
     * Empty here. An override receives the tapped label in szPlace, and only that argument carries
     * data from this class.
     */
    public void SelectType( String szType, String szDepartment, String szPlace,
                            String szProvince, String szCity, String szDistrinct )
    {

    }
}
