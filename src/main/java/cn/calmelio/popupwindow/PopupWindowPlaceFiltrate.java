package cn.calmelio.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowPlaceFiltrate extends PopupWindow {

    /**
     * Current selection for each list. It is seeded from the SetMgr keys "CDType", "CDTypeId",
     * "CEType" and "CETypeId", overwritten by row taps, cleared to "" by reset, and read on
     * confirm.
     */
    private String m_strCDType = "";
    private String m_strCDTypeId = "";
    private String m_strCEType = "";
    private String m_strCETypeId = "";
    /**
     * Description lists shown by the adapters. Each is kept parallel to its entity list below, so
     * row n of the adapter is entity n, and a tap position can index the entity list directly.
     */
    private List<String> m_listCD = new ArrayList<>();
    private List<String> m_listCE = new ArrayList<>();
    private List<EntrepreneurAreaListEntity> m_listCDType = new ArrayList<>();
    private List<EntrepreneurAreaListEntity> m_listCEType = new ArrayList<>();

    private String m_szFlag;
    private Activity m_Context;
    private PopupwindowTypeListAdapter m_adapterCD;
    private PopupwindowTypeListAdapter m_adapterCE;

    private View m_View;
    private ListView m_listViewCD;
    private ListView m_listViewCE;

    private Button m_btnReset;
    private Button m_btnConfirm;

    /**
     * view and width are not read here. strCDTypeId and strCETypeId choose which row starts
     * highlighted, and an empty value selects the "全部" row.
     */
    public PopupWindowPlaceFiltrate( Activity context, View view, float width, String szFlag , String strCETypeId , String strCDTypeId)
    {
        super( context );

        LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
        m_View = inflater.inflate( R.layout.popupwindow_filtrate, null );
        m_szFlag = szFlag;
        m_Context = context;

        // Cached JSON arrays for the two lists. An empty string means nothing is cached yet.
        String strCD = SetMgr.GetString( "CD", "");
        String strCE = SetMgr.GetString( "CE", "");

        m_strCDType = SetMgr.GetString( "CDType", "");
        m_strCDTypeId = SetMgr.GetString( "CDTypeId", "");
        m_strCEType = SetMgr.GetString( "CEType", "");
        m_strCETypeId = SetMgr.GetString( "CETypeId", "");

        // With no cache, a fetch is started and the key is read again with a "[]" default, so
        // parsing gets a valid empty array if nothing has been stored yet. The list is then just
        // the "全部" row until FetchType's callback refills it.
        if( StringUtils.isEmpty( strCD ) )
        {
            FetchType( "CD" );
            strCD = SetMgr.GetString( "CD", "[]");
        }
        List<EntrepreneurAreaListEntity> listCD = JsonUtil.convertJsonToList( strCD, new TypeToken<List<EntrepreneurAreaListEntity>>(){}.getType() );
        // A synthetic row with id "0" is inserted at index 0 ahead of the parsed entries. The
        // reset button and an empty starting id both select this row.
        EntrepreneurAreaListEntity entity = new EntrepreneurAreaListEntity();
        entity.m_szDescription = "全部";
        entity.m_szId = "0";
        m_listCDType.add( 0,entity );
        m_listCDType.addAll( listCD );

        for( int n = 0; n < m_listCDType.size(); n++ )
        {
            m_listCD.add( m_listCDType.get( n ).m_szDescription );
        }

        if( StringUtils.isEmpty( strCE ) )
        {
            FetchType( "CE" );
            strCE = SetMgr.GetString( "CE", "[]");
        }

        List<EntrepreneurAreaListEntity> listCE = JsonUtil.convertJsonToList( strCE, new TypeToken<List<EntrepreneurAreaListEntity>>(){}.getType() );
        EntrepreneurAreaListEntity entityCE = new EntrepreneurAreaListEntity();
        entityCE.m_szDescription = "全部";
        entityCE.m_szId = "0";
        m_listCEType.add( 0,entityCE );
        m_listCEType.addAll( listCE );

        for( int n = 0; n < m_listCEType.size(); n++ )
        {
            m_listCE.add( m_listCEType.get( n ).m_szDescription );
        }

        m_listViewCD = ( ListView ) m_View.findViewById( R.id.list_type );
        m_listViewCE = ( ListView ) m_View.findViewById( R.id.list_time );
        m_btnReset = ( Button ) m_View.findViewById( R.id.btn_reset );
        m_btnConfirm = ( Button ) m_View.findViewById( R.id.btn_confirm );


        // Both adapters are given the description lists themselves, which FetchType later clears
        // and refills in place rather than replacing.
        m_adapterCD = new PopupwindowTypeListAdapter( context, m_listCD, R.layout.list_item_popupwind_palace );
        m_listViewCD.setAdapter( m_adapterCD );
        m_listViewCD.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
                // Position maps straight to the entity because m_listCD and m_listCDType share
                // indices, and the description and id are stored together.
                m_strCDType = m_listCDType.get( position ).m_szDescription;
                m_strCDTypeId = m_listCDType.get( position ).m_szId;
                m_adapterCD.setSelectItem( position );
                m_adapterCD.notifyDataSetChanged();
            }
        });

        // An empty starting id maps to "0", the id of the synthetic row, so "全部" is highlighted.
        // If no entity id matches, setSelectItem is not called for this list.
        if( StringUtils.isEmpty( strCDTypeId ) )
        {
            strCDTypeId = "0";
        }
        for( int n = 0; n < m_listCDType.size(); n++ )
        {
            if( m_listCDType.get( n ).m_szId.equals( strCDTypeId ) )
            {
                m_adapterCD.setSelectItem( n );
                break;
            }
        }
        m_adapterCD.notifyDataSetChanged();


        m_adapterCE = new PopupwindowTypeListAdapter( context, m_listCE, R.layout.list_item_popupwind_palace  );
        m_listViewCE.setAdapter( m_adapterCE );
        m_listViewCE.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
                // Same parallel-index lookup as the CD list, using m_listCEType.
                m_strCEType = m_listCEType.get( position ).m_szDescription;
                m_strCETypeId = m_listCEType.get( position ).m_szId;
                m_adapterCE.setSelectItem( position );
                m_adapterCE.notifyDataSetChanged();
            }
        });

        // Same starting-row rule as the CD list. For example, strCETypeId "" becomes "0" and
        // matches index 0.
        if( StringUtils.isEmpty( strCETypeId ) )
        {
            strCETypeId = "0";
        }
        for( int n = 0; n < m_listCEType.size(); n++ )
        {
            if( m_listCEType.get( n ).m_szId.equals( strCETypeId ) )
            {
                m_adapterCE.setSelectItem( n );
                break;
            }
        }
        m_adapterCE.notifyDataSetChanged();

        // Window settings are applied after both lists are wired up.
        setData();

        m_btnReset.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Reset moves both highlights back to row 0 and clears the stored values to "".
                // These are the same values confirm produces for "全部", but the popup stays open.
                m_adapterCD.setSelectItem( 0 );
                m_adapterCE.setSelectItem( 0 );
                m_adapterCD.notifyDataSetChanged();
                m_adapterCE.notifyDataSetChanged();

                m_strCDType = "";
                m_strCDTypeId = "";
                m_strCEType = "";
                m_strCETypeId = "";
            }
        });

        m_btnConfirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The popup is dismissed first, and the selection is then normalized and reported.
                dismiss();

                // "全部" is translated to empty type and id. For example, tapping row 0 sets
                // "全部"/"0", and confirm sends ""/"" for that list. After a reset the fields are
                // already "".
                if( m_strCDType.equals( "全部" ) )
                {
                    m_strCDType = "";
                    m_strCDTypeId= "";
                }
                if( m_strCEType.equals( "全部" ) )
                {
                    m_strCEType = "";
                    m_strCETypeId = "";
                }

                SelectType( m_strCDType, m_strCDTypeId, m_strCEType, m_strCETypeId );
            }
        });
    }

    /**
     * Configures the window: the inflated view as content, full parent width, height wrapping the
     * content, focusable, and an opaque light grey 0xFFF5F5F5 background.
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
     * Empty here. Confirm passes the four normalized values to it, so an override receives the
     * user's choice.
     */
    public void SelectType( String szCDType, String szCDTypeId, String szCEType, String szCETypeId )
    {

    }

    /**
     * Requests the menu for strType ("CD" or "CE") through FetchInvestOrgMenu. The result is
     * applied only to the matching list inside the callback.
     */
    public void FetchType( final String strType )
    {
        final Call< Object > call = UtilHttpRequest.getILoanResource().FetchInvestOrgMenu( strType );
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArr) {
                // The results go into the lists of the requested strType, and the "全部" row at
                // index 0 is kept.
                List<EntrepreneurAreaListEntity> listType = strType.equals( "CE" ) ? m_listCEType : m_listCDType;
                // Both the entity list and its description list are chosen by strType, so any
                // value other than "CE" updates the CD lists.
                List<String> listDesc = strType.equals( "CE" ) ? m_listCE : m_listCD;
                // Removes every entry after index 0, keeping the "全部" row. For size 5,
                // subList(1,5) drops four entries. For size 0, min gives subList(0,0), which
                // removes nothing.
                listType.subList( Math.min( 1, listType.size() ), listType.size() ).clear();

                List<EntrepreneurAreaListEntity> listData = EntrepreneurAreaListEntity.parse(jsonArr);
                for (int n = 0; n < listData.size(); n++) {
                    listType.add( listData.get( n ) );
                }

                // The description list is rebuilt so it stays parallel to the entity list.
                listDesc.clear();
                for( int n = 0; n < listType.size(); n++ )
                {
                    listDesc.add( listType.get( n ).m_szDescription );
                }

                // Only a non-empty result is cached, so an empty response leaves the key empty and
                // the next construction fetches again.
                if (!StringUtils.isEmpty(listData)) {
                    if( strType.equals( "CD" ) )
                    {
                        SetMgr.PutString( "CD", JsonUtil.getJson( listData ) );
                    }
                    else if( strType.equals( "CE" ) )
                    {
                        SetMgr.PutString( "CE", JsonUtil.getJson( listData ) );
                    }
                }
                // Both adapters are refreshed whichever list changed, so the adapter holding the
                // cleared and refilled list redraws.
                m_adapterCD.notifyDataSetChanged();
                m_adapterCE.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String strValue) {
                // On failure the lists keep whatever they held before the request.
                if( strValue != null )
                {
                    if( strValue.equals( String.valueOf( Cmd.HttpResultEmpty ) ) )
                    {
                    }
                }
            }
        });
    }
}
