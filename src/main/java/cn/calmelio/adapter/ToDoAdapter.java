/*
 * Binds to-do notifications (friend requests, group join applications, group invitations, and
 * meeting, service and notice items) into rows, choosing the icon, title and status button from
 * each item's type and status. For a pending request, the status button gets a click listener that
 * accepts it. The friend case accepts at once. The two group cases call the group manager and then
 * an HTTP group-member request, and change the status only when the server answers "ok". After a
 * status change, update() copies the new status onto matching pending rows and posts count events
 * on EventBus, and notifyDataSetChanged then redraws. The list passed in is kept by reference, so
 * status changes made here are also seen by whoever holds that list.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.db.DBMgr;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ToDoCountModel;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 待办事项
 */
public class ToDoAdapter extends BaseAdapter {
    /**
     * Stored as given, not copied; getView reads these models and the click handlers and update()
     * write their m_nStatus in place.
     */
    private List<ToDoModel> m_listItems;
    private Context m_context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;  //加载单个选项item布局
    /**
     * Supplies the IM and group managers used by the accept handlers and the local user id used
     * when accepting an invitation.
     */
    private MyApplication m_application;


    /**
     * The context must be a BaseActivity, because it is cast to one here and again for the HTTP
     * fetches; any other Context fails with a ClassCastException.
     */
    public ToDoAdapter(Context mContext, List<ToDoModel> data, int resource) {
        super();
        m_context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_application=(MyApplication) ((BaseActivity)m_context).getApplication();
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return m_listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // item.
        return position;
    }

    private void update(ToDoModel toDoModel) {
        // One count event is posted for the clicked item and one more for each match in the loop.
        // Callers set the clicked model's new status first, so it does not match itself in the
        // loop.
        EventBus.getDefault().post(new ToDoCountModel(1, false));
        // Rows are changed in place and not redrawn here; each caller runs notifyDataSetChanged
        // right after.
        for (ToDoModel model : m_listItems) {
            // The two halves share the first three tests, so a row matches when it is pending (0)
            // and has the same nonzero sender id and an equal group id; the type is not compared.
            // Example: accepting a friend request from sender 42 with group 0, while two other
            // pending rows are also from 42 with group 0, posts three count events and leaves all
            // three rows at status 1.
            if (model.m_nStatus == 0
                    && ((model.m_ulFromId == toDoModel.m_ulFromId
                    && toDoModel.m_ulFromId != 0
                    && model.m_ulGroupId == toDoModel.m_ulGroupId)
                    ||
                    (model.m_ulFromId == toDoModel.m_ulFromId
                            && toDoModel.m_ulFromId != 0
                            && model.m_ulGroupId == toDoModel.m_ulGroupId
                            && toDoModel.m_ulGroupId != 0))) {
                EventBus.getDefault().post(new ToDoCountModel(1, false));
                // Once the status is copied, the row is no longer 0, so a later call will not
                // count it again.
                model.m_nStatus = toDoModel.m_nStatus;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view property that a branch below may change has to be set
        // again on each bind.
        if (convertView == null)
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        ImageView m_iconImage = ViewHolder.get(convertView, R.id.image_icon);
        TextView m_textTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView m_textContent = ViewHolder.get(convertView, R.id.text_content);
        TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);
        TextView m_textState = ViewHolder.get(convertView, R.id.text_state);
        final TextView m_textForward = ViewHolder.get(convertView, R.id.text_forward);
        TextView m_textMore = ViewHolder.get(convertView, R.id.text_more);
        // The click handlers capture this model object itself, so they act on it even if the row
        // is later rebound to another position.
        final ToDoModel model = m_listItems.get(position);
        m_textTitle.setText(model.m_szTitle);
        m_textContent.setText(model.m_szDetail);
        m_textTime.setText(CMTool.getFormatedTime(model.m_ulTime));
        // Hidden by default; only the meeting, service, notice and default branches show it again.
        m_textMore.setVisibility(View.GONE);
        // Only a pending item's branch sets a listener, so a reused row drops an earlier item's.
        m_textState.setOnClickListener(null);
        m_textState.setClickable(false);
        // The type chooses the icon source and whether the status view shows: request types show
        // it, result types hide it, and notice types hide it and show the details link.
        switch (model.m_nType) {
            case Cmd.BULLETIN_ADD_FRIEND: {
                ImageLoaderUtil.setHeader(m_iconImage, model.m_ulUserHeader, model.m_ulHeaderPhoto, model.m_ulFromId);
                m_textState.setVisibility(View.VISIBLE);
                // Enabled again on every bind, because the rejected and ignored statuses disable
                // it and the view may be recycled.
                m_textState.setEnabled(true);
                // Friend request statuses are 0 pending with an accept button, 1 accepted, 2
                // rejected and 7 ignored; only rejected and ignored disable the view.
                if (model.m_nStatus == 0) {
                    m_textState.setText("接受");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.white));
                    m_textState.setBackgroundResource(R.drawable.shape_logout_btn);
                    // The listener is only set while the item is pending; it is cleared above on
                    // every bind.
                    m_textState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is set to accepted, 1, so update() copies it onto
                            // matching items before the redraw from notifyDataSetChanged.
                            m_application.m_IMCImpl.AcceptFriend(model);
                            // Set straight after the manager call without waiting for any server
                            // reply, unlike the two group branches.
                            model.m_nStatus = 1;
                            update(model);
                            notifyDataSetChanged();
                        }
                    });
                } else if (model.m_nStatus == 1) {
                    m_textState.setText("已同意");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                } else if (model.m_nStatus == 2) {
                    m_textState.setText("已拒绝");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                    m_textState.setEnabled(false);
                } else if (model.m_nStatus == 7) {
                    m_textState.setText("已忽略");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                    m_textState.setEnabled(false);
                }
            }
            break;
            // These result notices need no action, so only the avatar, title, content and time
            // show.
            case Cmd.BULLETIN_ACCEPT_FRIEND:
            case Cmd.BULLETIN_REJECT_FRIEND:
            case Cmd.BULLETIN_ACCEPT_APPLY_GROUP:
            case Cmd.BULLETIN_REJECT_APPLY_GROUP: {
                ImageLoaderUtil.setHeader(m_iconImage, model.m_ulUserHeader, model.m_ulHeaderPhoto, model.m_ulFromId);
                m_textState.setVisibility(View.GONE);
            }
            break;
            case Cmd.BULLETIN_APPLY_JOIN_GROUP: {
                // The fixed title is only a fallback, used when the model's own title, set above,
                // is empty.
                if (m_textTitle.getText() == null || m_textTitle.getText().length() == 0)
                    m_textTitle.setText("申请加入群");
                ImageLoaderUtil.setHeader(m_iconImage, model.m_ulUserHeader, model.m_ulHeaderPhoto, model.m_ulFromId);
                m_textState.setVisibility(View.VISIBLE);
                m_textState.setEnabled(true);
                // Join-application statuses are 0 pending, 3 accepted, 4 rejected and 7 ignored.
                if (model.m_nStatus == 0) {
                    m_textState.setText("接受");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.white));
                    m_textState.setBackgroundResource(R.drawable.shape_logout_btn);
                    m_textState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The group manager is told first, and the applicant, identified by
                            // m_ulFromId, is then added to the group over HTTP.
                            m_application.m_GroupMgrImpl.AcceptJoinGroup(model);
                            Call<Object> call = UtilHttpRequest.getIGroupResource().addGroupMember(model.m_ulGroupId, "", model.m_ulFromId + "");
                            UtilModel.FetchMap(((BaseActivity) m_context), call, new ResultStringCallBack() {
                                @Override
                                public void onSuccess(Map<String, String> map) {
                                    try {
                                        // If the "ret" key is missing, ret is null and equals
                                        // throws; the catch below turns that into the retry toast.
                                        String ret = map.get("ret");
                                        if (ret.equals("ok")) {
                                            // The status changes only on "ok"; on any other reply
                                            // the row stays at 0, so the accept button stays
                                            // active for another try.
                                            model.m_nStatus = 3;
                                            update(model);
                                            notifyDataSetChanged();
                                            //此处更新数据库
                                            DBMgr.UpdateSysMsg(model);
                                        } else if (ret.equals("not exist")) {
                                            // The reply "not exist" is shown as the group having
                                            // been dissolved.
                                            CMTool.toast("该群已被解散！");
                                        } else {
                                            CMTool.toast("系统异常，请重试！");
                                        }
                                    } catch (Exception e) {
                                        CMTool.toast("系统异常，请重试！");
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    CMTool.toast("系统异常，请重试！");
                                }
                            });
                        }
                    });
                } else if (model.m_nStatus == 3) {
                    m_textState.setText("已同意");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                } else if (model.m_nStatus == 4) {
                    m_textState.setText("已拒绝");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                    m_textState.setEnabled(false);
                } else if (model.m_nStatus == 7) {
                    m_textState.setText("已忽略");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                    m_textState.setEnabled(false);
                }
            }
            break;
            case Cmd.BULLETIN_INVITE_GROUP: {
                ImageLoaderUtil.setHeader(m_iconImage, model.m_ulUserHeader, model.m_ulHeaderPhoto, model.m_ulFromId);
                m_textState.setVisibility(View.VISIBLE);
                m_textState.setEnabled(true);
                // Invitation statuses are 0 pending, 5 accepted, 6 rejected and 7 ignored; 7 means
                // ignored for all three request types.
                if (model.m_nStatus == 0) {
                    m_textState.setText("接受");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.white));
                    m_textState.setBackgroundResource(R.drawable.shape_logout_btn);
                    m_textState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_application.m_GroupMgrImpl.AcceptInviteGroup(model);
                            // Here it is the local user, who received the invitation, who is added
                            // to the group, not the sender.
                            Call<Object> call = UtilHttpRequest.getIGroupResource().addGroupMember(model.m_ulGroupId, "", m_application.GetLocalUserID() + "");
                            UtilModel.FetchMap(((BaseActivity) m_context), call, new ResultStringCallBack() {
                                @Override
                                public void onSuccess(Map<String, String> map) {
                                    try {
                                        String ret = map.get("ret");
                                        if (ret.equals("ok")) {
                                            // 5 marks the invitation as accepted; as in the join
                                            // case, update() then copies it onto matching pending
                                            // rows before the redraw.
                                            model.m_nStatus = 5;
                                            update(model);
                                            notifyDataSetChanged();
                                            //此处更新数据库
                                            DBMgr.UpdateSysMsg(model);
                                        } else if (ret.equals("not exist")) {
                                            CMTool.toast("该群已被解散！");
                                        } else {
                                            CMTool.toast("系统异常，请重试！");
                                        }
                                    } catch (Exception e) {
                                        CMTool.toast("系统异常，请重试！");
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    CMTool.toast("系统异常，请重试！");
                                }
                            });
                        }
                    });
                } else if (model.m_nStatus == 5) {
                    m_textState.setText("已同意");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                } else if (model.m_nStatus == 6) {
                    m_textState.setText("已拒绝");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                    m_textState.setEnabled(false);
                } else if (model.m_nStatus == 7) {
                    m_textState.setText("已忽略");
                    m_textState.setTextColor(m_context.getResources().getColor(R.color.tvc9));
                    m_textState.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                    m_textState.setEnabled(false);
                }
            }
            break;
            case Cmd.BULLETIN_MEETING_THROUGH:
            case Cmd.BULLETIN_MEETING_REMIND: {//会议通知
                // Both meeting types share one fixed icon and key string and hide the status view
                // in favour of the details link.
                ImageLoaderUtil.defaultImage(m_iconImage, "BULLETIN_MEETING_THROUGH", R.mipmap.icon_inform_meeting);
                m_textState.setVisibility(View.GONE);
                m_textMore.setVisibility(View.VISIBLE);
                m_textMore.setText("查看详情>>");
            }
            break;
            case Cmd.BULLETIN_SERVICE_APPLY:
            case Cmd.BULLETIN_SERVICE_ORDER:
            case Cmd.BULLETIN_S_COMMENT:
            case Cmd.BULLETIN_S_SHTG:
            case Cmd.BULLETIN_S_SHWTG:
            case Cmd.BULLETIN_S_XQBJJ:
            case Cmd.BULLETIN_S_XQBJS:
            case Cmd.BULLETIN_N_SHTG:
            case Cmd.BULLETIN_N_SHWTG:
            case Cmd.BULLETIN_N_JYWC_N:
            case Cmd.BULLETIN_N_FWBJJ:
            case Cmd.BULLETIN_N_FWBJS:
            case Cmd.BULLETIN_N_JYWC_S:
            case Cmd.BULLETIN_N_XQBSQ: {
                // All fourteen service and review notice types share one contract icon and the
                // same details link.
                ImageLoaderUtil.defaultImage(m_iconImage, "BULLETIN_SERVICE_APPLY", R.mipmap.icon_contract);
                m_textState.setVisibility(View.GONE);
                m_textMore.setVisibility(View.VISIBLE);
                m_textMore.setText("查看详情>>");
            }
            break;
            case Cmd.BULLETIN_SERVICE_MSG: {//用户咨询
                ImageLoaderUtil.defaultImage(m_iconImage, "BULLETIN_SERVICE_MSG", R.mipmap.icon_inform_one_msg);
                m_textState.setVisibility(View.GONE);
                m_textMore.setVisibility(View.VISIBLE);
                m_textMore.setText("查看详情>>");
                // A fixed label replaces the title, and the model's title moves into the content
                // line, replacing the detail set earlier.
                m_textTitle.setText("用户咨询");
                m_textContent.setText(model.m_szTitle);
            }
            break;
            case Cmd.BULLETIN_ORG_MSG: {//政府通知
                ImageLoaderUtil.defaultImage(m_iconImage, "BULLETIN_ORG_MSG", R.mipmap.icon_inform_org_msg);
                m_textState.setVisibility(View.GONE);
                m_textMore.setVisibility(View.VISIBLE);
                m_textMore.setText("查看详情>>");
                // The same title and content swap as the consultation case, with the notice label.
                m_textTitle.setText("政府通知");
                m_textContent.setText(model.m_szTitle);
            }
            break;
            default: {//未知类型默认作为通知显示
                // Any type not listed falls back to the generic notice icon and details link, so
                // unknown types still render.
                ImageLoaderUtil.defaultImage(m_iconImage, "default", R.mipmap.icon_inform);
                m_textState.setVisibility(View.GONE);
                m_textMore.setVisibility(View.VISIBLE);
                m_textMore.setText("查看详情>>");
            }
            break;
        }
        return convertView;
    }
}
