/*
 * Builds the personal-center screen: a header that switches between logged-out and logged-in
 * layouts, a verification banner, a gold-application row, settings entries, a QR business-card
 * dialog and a nine-cell shortcut grid. initVariables must run before initViews, because initViews
 * appends to m_listBusiness and its click handlers use m_application. On every resume, loadData
 * reads category, step, checkStatus and authStatus from SetMgr into fields. The banner text, the
 * banner click routing, ApplyGold and CyqGold all branch on those four fields, so they agree only
 * as of the last loadData. Packets from the application arrive in OnC2SReceivedPacket and refresh
 * the header when they concern the local user.
 */
package cn.calmelio.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.action.MyActionActivity;
import cn.calmelio.activity.homePage.findProject.MyProjectActivity;
import cn.calmelio.activity.homePage.findspace.MyPlaceActivity;
import cn.calmelio.activity.homePage.server.MyServerActivity;
import cn.calmelio.activity.homePage.server.ServerProviderActivity;
import cn.calmelio.activity.homePage.training.MyTrainingActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.authentication.AuthCompanyCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthCompanySuccessfulActivity;
import cn.calmelio.activity.mine.authentication.AuthPersonCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthPersonSuccessfulActivity;
import cn.calmelio.activity.mine.authentication.AuthenticationActivity;
import cn.calmelio.activity.mine.authentication.IdentityCompanyCheckActivity;
import cn.calmelio.activity.mine.authentication.IdentityPersonCheckActivity;
import cn.calmelio.activity.mine.authentication.UploadAuthenticationInfoActivity;
import cn.calmelio.activity.mine.authentication.UploadBusinessAuthInfoActivity;
import cn.calmelio.activity.mine.authentication.WriteBusinessAuthInfoActivity;
import cn.calmelio.activity.mine.authentication.WriteCompanyAuthInfoActivity;
import cn.calmelio.activity.mine.authentication.WritePersonAuthInfoActivity;
import cn.calmelio.activity.mine.gold.GoldTypeActivity;
import cn.calmelio.activity.mine.gold.MyGoldActivity;
import cn.calmelio.activity.mine.gold.MyServerGoldActivity;
import cn.calmelio.activity.mine.info.SetUserInfoActivity;
import cn.calmelio.activity.mine.mypolicy.MyPolicyActivity;
import cn.calmelio.activity.mine.sign.MySignActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.GridItemTool;
import cn.calmelio.model.ImsDepartItem;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.JiFenUpListEntity;
import cn.calmelio.model.MyWealth;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyGridView;
import cn.calmelio.view.RoundImageView;
import cn.calmelio.view.ScrollViewImage;

import com.google.zxing.WriterException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class PersonalCenterActivity extends BaseActivity implements
		IPacketNotify {

	/**
	 * loadData shows either m_layoutLoginNo or m_layoutLogin depending on login state;
	 * m_layoutGold holds the apply-gold row and is hidden only for logged-in users of category 2
	 * or 3.
	 */
	private LinearLayout m_layoutLoginNo, m_layoutLogin, m_layoutGold;
	/**
	 * Set in initVariables, where this activity also registers as a packet listener on it;
	 * onDestroy removes that registration.
	 */
	private MyApplication m_application;

	/**
	 * Shortcut grid; its cells come from m_listBusiness through m_adapterBusiness, and taps go to
	 * OnFactoryClick after a login check.
	 */
	private MyGridView m_gridViewBusiness;
	private TypeAdapter m_adapterBusiness;
	/**
	 * Damping scroll view that is handed the top image, its bitmap and customListener, whose
	 * callback reruns loadData.
	 */
	private ScrollViewImage m_dampview;

	ImageView m_imageview;
	/**
	 * Bitmap decoded once from image_last in initViews and passed to m_dampview together with the
	 * same resource id.
	 */
	Bitmap m_bmp;

	/**
	 * Overwritten with the wealth field of each MyWealth event received.
	 */
	private double m_dMyMoney;

	/**
	 * Header labels for account, nickname and real name, plus the banner's status badge and its
	 * two prompt lines; loadData and updateMineUI fill them.
	 */
	private TextView m_textAccount, m_textNickname, m_textRealName,
			m_textAuthentication, m_textAuth1, m_textAuth2;
	private RoundImageView m_imageHead;
	private LinearLayout m_layoutInfo;
	private RelativeLayout m_layoutAuth, m_layoutApply, m_layoutSetting,
			m_layoutPolicy;
	private ImageView m_imageSetting, m_imageScan, m_imgApply,
			m_personalInformation;

	/**
	 * Cells built in initViews from the two arrays below; OnFactoryClick looks up an entry by grid
	 * position and then dispatches on its name.
	 */
	private List<GridItemTool> m_listBusiness;

	/**
	 * Mipmap names for the grid icons, resolved at bind time by TypeAdapter through getIdentifier.
	 * Entry i pairs with m_nameBusiness[i], and the build loop runs over this array's length, so
	 * m_nameBusiness needs at least as many entries in the same order.
	 */
	private String m_imageBusiness[] = { "icon_sign_mine",
			"icon_center_policy", "icon_center_train", "icon_center_space",
			"icon_center_service", "icon_center_project", "icon_center_activity",
			"icon_center_serverorg", "icon_center_money",
	};

	/**
	 * Grid labels; OnFactoryClick compares them with exact string literals, so a label changed
	 * here without changing its branch leaves that cell doing nothing.
	 */
	private String m_nameBusiness[] = { "签到", "我的政策", "我的培训", "我的场地", "我的服务",
			"我的项目", "我的活动", "服务商", "创业金币", };

	private List<JiFenUpListEntity> m_list;

	/**
	 * Cached user info, re-read from the application in loadData and when the QR dialog opens;
	 * updateMineUI and the SET_PICTURE handler read it.
	 */
	private ImsUserInfo m_imsUserInfo;

	/**
	 * Verification state loaded by loadData, each -1 when its key is missing. In loadData,
	 * category 0 shows the not-yet-verified banner and 1, 2, 3 and 4 each have their own wording.
	 * checkStatus 2 leads to the rejected paths and 1 to the passed ones. step picks the
	 * in-progress page, and authStatus splits the step-3 and step-6 cases.
	 */
	private long checkStatus, authStatus, step, category;

	/**
	 * Keeps the scan dialog from opening twice: it is set before the dialog is built and cleared
	 * only by the dialog's dismiss listener.
	 */
	private boolean m_bIsShowScan = false;

	/**
	 * 加载数据监听
	 */
	private ICustomListener customListener = new ICustomListener() {
		// Ignores code, data and position and reruns loadData to refresh the whole screen.
		@Override
		public void onCustomListener(final int code, final Object data,
				final int position) {
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void action_Right1(View v) {
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_personal_center;
	}

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		this.setTitle("我的");
		// The shared title bar from the base class is hidden, so the screen shows only its own
		// header layout.
		m_layoutTitle.setVisibility(View.GONE);

		m_layoutLoginNo = (LinearLayout) this.getViewById(R.id.layout_login_no);
		m_layoutLogin = (LinearLayout) this.getViewById(R.id.layout_login);
		m_layoutGold = (LinearLayout) this.getViewById(R.id.layout_gold);

		m_dampview = (ScrollViewImage) getViewById(R.id.dampview);
		m_imageview = (ImageView) getViewById(R.id.m_top_bg);
		// The bitmap is decoded here so that the damping view gets both the resource id and the
		// ready bitmap.
		m_bmp = CMTool.getBmp(this, R.mipmap.image_last);
		m_dampview.setImageId(m_imageview, R.mipmap.image_last, m_bmp,
				customListener);

		m_personalInformation = (ImageView) this
				.getViewById(R.id.person_information);
		m_imageHead = (RoundImageView) this.getViewById(R.id.iv_pic);
		m_imageSetting = (ImageView) this.getViewById(R.id.image_setting);
		m_textAccount = (TextView) this.getViewById(R.id.text_account);
		m_textNickname = (TextView) this.getViewById(R.id.text_nickname);
		m_textRealName = (TextView) this.getViewById(R.id.text_real_name);
		m_textAuthentication = (TextView) this
				.getViewById(R.id.text_authentication);
		m_textAuth1 = (TextView) this.getViewById(R.id.text_auth1);
		m_textAuth2 = (TextView) this.getViewById(R.id.text_auth2);

		m_layoutAuth = (RelativeLayout) this.getViewById(R.id.layout_auth);
		m_layoutInfo = (LinearLayout) this.getViewById(R.id.layout_info);

		m_imageScan = (ImageView) this.getViewById(R.id.image_scan);
		m_layoutPolicy = (RelativeLayout) this
				.getViewById(R.id.layout_policy);

		m_layoutApply = (RelativeLayout) this.getViewById(R.id.layout_apply);
		m_imgApply = (ImageView) this.getViewById(R.id.ima_apply);
		m_layoutSetting = (RelativeLayout) this.getViewById(R.id.layout_setting);

		m_gridViewBusiness = (MyGridView) findViewById(R.id.gridview_tool);

		// Appends one GridItemTool per icon name, so with nine names this gives nine cells.
		// Because it appends, running initViews again on the same list would duplicate the cells.
		for (int i = 0; i < m_imageBusiness.length; i++) {
			GridItemTool gridItem = new GridItemTool(m_nameBusiness[i],
					m_imageBusiness[i]);
			m_listBusiness.add(gridItem);
		}
		// The adapter keeps the same list object that was just filled, rather than a copy made
		// here.
		m_adapterBusiness = new TypeAdapter(this, m_listBusiness,
				R.layout.item_gridview_center);
		m_gridViewBusiness.setAdapter(m_adapterBusiness);
		m_gridViewBusiness
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// IsLogin already opens the login screen when the user is logged out, so
						// in that case the tap only leads there.
						if (IsLogin()) {
							OnFactoryClick(position);
						}
					}
				});

		// Uses startActivityForResult with request 1000, so onActivityResult can switch straight
		// to the logged-in header when login returns RESULT_OK; unlike jumpActivity, no slide
		// animation is applied.
		m_layoutLoginNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this,
						LoginActvity.class);
				startActivityForResult(intent, 1000);
			}
		});

		m_layoutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this,
						SetUserInfoActivity.class);
				jumpActivity(intent);
			}
		});

		// After the login check, ApplyGold decides from the verification fields whether to open
		// GoldTypeActivity or to show a prompt dialog.
		m_layoutApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsLogin()) {
					ApplyGold();
				}
			}
		});

		// When logged in, opens profile editing; otherwise opens login with mark=login through
		// jumpActivity, which expects no result, unlike the m_layoutLoginNo path. The avatar
		// handler below does the same.
		m_personalInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (m_application.IsLogin()) {
					jumpActivity(new Intent(PersonalCenterActivity.this,
							SetUserInfoActivity.class));
				} else {
					Intent intent = new Intent(PersonalCenterActivity.this,
							LoginActvity.class);
					intent.putExtra("mark", "login");
					jumpActivity(intent);
				}
			}
		});

		m_imageHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_application.IsLogin()) {
					jumpActivity(new Intent(PersonalCenterActivity.this,
							SetUserInfoActivity.class));
				} else {
					Intent intent = new Intent(PersonalCenterActivity.this,
							LoginActvity.class);
					intent.putExtra("mark", "login");
					jumpActivity(intent);
				}
			}
		});

		// Routes a banner tap by the fields last set by loadData. Category 0 starts verification
		// and category 2 shows an in-development toast. For 1, 3 and 4, checkStatus 2 opens a
		// rejection dialog, checkStatus 1 opens a success page, and otherwise step chooses the
		// next page. Combinations that match no branch do nothing, and that includes all the -1
		// defaults.
		m_layoutAuth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (m_application.IsLogin()) {
					if (category == 0) {
						jumpActivity(new Intent(PersonalCenterActivity.this,
								AuthenticationActivity.class));
					} else if (category == 1) {
						if (checkStatus == 2) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PersonalCenterActivity.this,
									AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							builder.setTitle("审核被拒绝！");
							// The rejection reason comes from the SetMgr key opinion, with an
							// empty message if it is absent.
							builder.setMessage(SetMgr.GetString("opinion", ""));
							builder.setPositiveButton("重新修改",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Re-edit opens the person form with isauth=true; the
											// company and business rejection branches pass the
											// same extra to their own forms.
											Intent intent = new Intent(
													PersonalCenterActivity.this,
													WritePersonAuthInfoActivity.class);
											intent.putExtra("isauth", true);
											jumpActivity(intent);
										}
									});
							builder.setNegativeButton("联系客服",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											// Every rejection dialog in this class passes the same
											// fixed contact id 105 to CMTool.jumpContact.
											CMTool.jumpContact(
													PersonalCenterActivity.this,
													105L);
										}
									});
							// The Builder's show() creates and shows its own dialog, so the
							// separate create() result is not kept.
							builder.create();
							builder.show();

						} else if (checkStatus == 1) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									AuthPersonSuccessfulActivity.class));

						} else if (step == 3) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									IdentityPersonCheckActivity.class));

						} else if (step == 4) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									AuthPersonCheckingActivity.class));
						}
					} else if (category == 2) {
						toast("该功能开发中！");

					} else if (category == 3) {

						if (checkStatus == 2) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PersonalCenterActivity.this,
									AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							builder.setTitle("审核被拒绝！");
							builder.setMessage(SetMgr.GetString("opinion", ""));
							builder.setPositiveButton("重新修改",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													PersonalCenterActivity.this,
													WriteBusinessAuthInfoActivity.class);
											intent.putExtra("isauth", true);
											jumpActivity(intent);
										}
									});
							builder.setNegativeButton("联系客服",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											CMTool.jumpContact(
													PersonalCenterActivity.this,
													105L);
										}
									});
							builder.create();
							builder.show();

						} else if (checkStatus == 1) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									AuthCompanySuccessfulActivity.class));

						} else if (step == 3) {
							// For category 3 at step 3, authStatus 0 and 1 both open the same
							// upload page; any other authStatus value does nothing.
							if (authStatus == 0) {
								jumpActivity(new Intent(PersonalCenterActivity.this,
										UploadBusinessAuthInfoActivity.class));
							} else if (authStatus == 1) {
								Intent intent = new Intent(
										PersonalCenterActivity.this,
										UploadBusinessAuthInfoActivity.class);
								jumpActivity(intent);
							}

						} else if (step == 4) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									AuthCompanyCheckingActivity.class));
						}
					} else if (category == 4) {
						if (checkStatus == 2) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PersonalCenterActivity.this,
									AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							builder.setTitle("审核被拒绝！");
							builder.setMessage(SetMgr.GetString("opinion", ""));
							builder.setPositiveButton("重新修改",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													PersonalCenterActivity.this,
													WriteCompanyAuthInfoActivity.class);
											intent.putExtra("isauth", true);
											jumpActivity(intent);
										}
									});
							builder.setNegativeButton("联系客服",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											CMTool.jumpContact(
													PersonalCenterActivity.this,
													105L);
										}
									});
							builder.create();
							builder.show();

						} else if (checkStatus == 1) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									AuthCompanySuccessfulActivity.class));

						} else if (step == 6) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									IdentityCompanyCheckActivity.class));

						} else if (step == 3) {
							if (authStatus == 0) {

								jumpActivity(new Intent(PersonalCenterActivity.this,
										UploadAuthenticationInfoActivity.class));
							} else if (authStatus == 1) {

								Intent intent = new Intent(
										PersonalCenterActivity.this,
										UploadAuthenticationInfoActivity.class);
								jumpActivity(intent);
							}

						} else if (step == 4) {
							jumpActivity(new Intent(PersonalCenterActivity.this,
									AuthCompanyCheckingActivity.class));
						}
					}
				} else {
					Intent intent = new Intent(PersonalCenterActivity.this,
							LoginActvity.class);
					intent.putExtra("mark", "login");
					jumpActivity(intent);
				}
			}
		});

		m_imageSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this,
						MySettingActivity.class);
				// Request code 20 makes the settings result come back through onActivityResult,
				// where resultCode 100 triggers a reload and a logout event.
				startActivityForResult(intent, 20);
				// The animation is applied through getParent(), as in jumpActivity, so this
				// activity must be hosted inside a parent activity.
				getParent().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		m_layoutSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this,
						MySettingActivity.class);
				startActivityForResult(intent, 20);
				getParent().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		m_imageScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only when no card dialog is showing, so repeated taps cannot stack dialogs.
				if (!m_bIsShowScan) {
					m_bIsShowScan = true;

					// Inflates scan_dialog with no parent; the local text views deliberately
					// shadow the header fields of the same names and fill the dialog's copies.
					View viewScan = LayoutInflater.from(
							PersonalCenterActivity.this).inflate(
							R.layout.scan_dialog, null);
					final ImageView imageView = (ImageView) getViewById(
							viewScan, R.id.image_scan);
					final RoundImageView userHeaderView = (RoundImageView) getViewById(
							viewScan, R.id.view_header);
					TextView m_textAccount = (TextView) getViewById(viewScan,
							R.id.text_account);
					TextView m_textNickname = (TextView) getViewById(viewScan,
							R.id.text_nickname);
					TextView m_textRealName = (TextView) getViewById(viewScan,
							R.id.text_real_name);

					// Re-reads the user info so the card shows the latest account data.
					m_imsUserInfo = m_application.GetLocalUserInfo();

					if (m_imsUserInfo != null) {
						ImageLoaderUtil.setHeader(userHeaderView,
								m_imsUserInfo);
						m_textAccount.setText("账号：" + m_imsUserInfo.m_szUserName);
						m_textNickname.setText("昵称：" + m_imsUserInfo.m_szNickName);
						m_textRealName.setText("实名："
								+ m_imsUserInfo.m_szRealName);
					}

					// Builds the cached QR image path as PIC_DIR/<local user id>/<user
					// id>-scan.bmp; with local id 42 and user id 42 it gives
					// PIC_DIR/42/42-scan.bmp. If that file exists it is decoded instead of
					// generating a new code.
					String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp",
							m_application.GetLocalUserID(),
							m_imsUserInfo.m_ulUserID, "scan");
					File file = new File(path);
					if (file.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						imageView.setImageBitmap(bitmap);
					} else {
						// Otherwise the code is generated from a fixed address ending in the user
						// id, handed to CMTool.saveUserBitmap and shown. A WriterException leaves
						// the image empty, but the dialog still opens.
						try {
							Bitmap bitmap = CMTool
									.Create2DCode(
											PersonalCenterActivity.this,
											"http://portal.example/site_app/edm.aspx?id=78&userid="
													+ m_imsUserInfo.m_ulUserID);
							CMTool.saveUserBitmap(bitmap,
									m_imsUserInfo.m_ulUserID);
							imageView.setImageBitmap(bitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
					// The dialog is shown first and its window content is replaced afterwards, so
					// the inflated card takes the place of the AlertDialog's own layout. Cancel
					// and outside touches both dismiss it, and dismissal resets m_bIsShowScan.
					final Dialog CardDLG = new AlertDialog.Builder(
							PersonalCenterActivity.this).create();

					CardDLG.show();
					CardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							m_bIsShowScan = false;
						}
					});
					CardDLG.setCancelable(true);
					CardDLG.setCanceledOnTouchOutside(true);
					CardDLG.getWindow().setContentView(viewScan);
				}
			}
		});

	}

	/**
	 * Dispatches on the cell's label rather than its position, so the grid order can change as
	 * long as the labels match these literals. A label with no branch does nothing.
	 */
	private void OnFactoryClick(int position) {
		String name = m_listBusiness.get(position).getName().toString().trim();
		if (name != null) {
			if (name.equals("我的政策")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyPolicyActivity.class));
			} else if (name.equals("服务商")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						ServerProviderActivity.class));
			} else if (name.equals("我的培训")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyTrainingActivity.class));
			} else if (name.equals("我的场地")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyPlaceActivity.class));
			} else if (name.equals("我的资金")) {
				Toast.makeText(PersonalCenterActivity.this, "正在开发中。。。", Toast.LENGTH_SHORT)
						.show();
			} else if (name.equals("我的服务")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyServerActivity.class));
			} else if (name.equals("我的项目")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyProjectActivity.class));
			} else if (name.equals("我的活动")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyActionActivity.class));
			} else if (name.equals("签到")) {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MySignActivity.class));
			} else if (name.equals("创业金币")) {
				// The gold cell goes through CyqGold, which checks the verification state before
				// opening any gold page.
				CyqGold();
			}
		}
	}

	/**
	 * Returns true when logged in. Otherwise it opens login with mark=login and returns false, so
	 * callers only need to stop.
	 */
	private boolean IsLogin() {
		boolean isLogined = true;
		if (!m_application.IsLogin()) {
			Intent intent = new Intent(PersonalCenterActivity.this,
					LoginActvity.class);
			intent.putExtra("mark", "login");
			jumpActivity(intent);
			isLogined = false;
		}
		return isLogined;
	}

	// 从右向左跳转
	@Override
	public void jumpActivity(Intent intent) {
		// Plain startActivity, so no jump from this screen returns a result. The transition is set
		// on getParent(), which must exist because the activity is hosted inside it.
		startActivity(intent);
		getParent().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * Must run before initViews: it creates m_listBusiness, which the grid loop appends to, and
	 * sets m_application, which every handler uses. The packet registration here is paired with
	 * the removal in onDestroy.
	 */
	@Override
	protected void initVariables() {
		m_list = new ArrayList<JiFenUpListEntity>();
		m_application = (MyApplication) this.getApplication();
		m_application.AddPacketNotifyListener(this);
		m_listBusiness = new ArrayList<GridItemTool>();
	}

	@Override
	protected void onDestroy() {
		// The activity is unregistered before super.onDestroy, so the application no longer holds
		// it as a packet listener once it is destroyed.
		m_application.RemovePacketNotifyListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so verification, profile or login changes made on other screens
		// show when the user returns here.
		loadData();
		receiver();
	}

	@Override
	protected void loadData() {

		// Each value defaults to -1, and a missing key matches none of the category branches
		// below, so the banner keeps whatever text it had.
		checkStatus = SetMgr.GetLong("auditstatus  ", -1);
		authStatus = SetMgr.GetLong("authstatus   ", -1);
		step = SetMgr.GetLong("step", -1);
		category = SetMgr.GetLong("category", -1);

		// Picks badge text, badge background and both prompt lines per category. For example,
		// category 1 with checkStatus 0 and step 4 skips the 2 and 1 checks, fails step 3 and
		// lands on the under-review text with the check background. Unmatched sub-states, such as
		// step 5, leave the earlier text in place.
		if (category == 0) {
			m_textAuthentication.setText("待实名认证");
			m_textAuthentication
					.setBackgroundResource(R.drawable.shape_personal_ceter_wait);
			m_textAuth1.setText("尚未进行实名认证！");
			m_textAuth2.setText("去认证");
		} else if (category == 1) {
			if (checkStatus == 2) {
				m_textAuthentication.setText("认证失败");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_fail);
				m_textAuth1.setText("个人认证审核被拒绝！");
				m_textAuth2.setText("查看详情");
			} else if (checkStatus == 1) {
				m_textAuthentication.setText("已实名认证");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_success);
				m_textAuth1.setText("个人认证已通过！");
				m_textAuth2.setText("查看详情");
			} else if (step == 3) {
				// At step 3 in category 1, only the badge follows authStatus: 1 shows verified and
				// any other value shows waiting, while both prompt lines stay the same.
				if (authStatus == 1) {
					m_textAuthentication.setText("已实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_success);
				} else {
					m_textAuthentication.setText("待实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_wait);
				}
				m_textAuth1.setText("需要继续第三方认证！");
				m_textAuth2.setText("继续认证");
			} else if (step == 4) {
				m_textAuthentication.setText("正在审核");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_check);
				m_textAuth1.setText("正在审核中，请耐心等待！");
				m_textAuth2.setText("查看详情");
			}
		} else if (category == 2) {
			// Category 2 has no sub-state checks; it is shown as passed whatever the other three
			// fields hold.
			m_textAuthentication.setText("已实名认证");
			m_textAuthentication
					.setBackgroundResource(R.drawable.shape_personal_ceter_success);
			m_textAuth1.setText("专家认证已通过！");
			m_textAuth2.setText("查看详情");
		} else if (category == 3) {

			if (checkStatus == 2) {
				m_textAuthentication.setText("认证失败");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_fail);
				m_textAuth1.setText("服务商认证审核被拒绝！");
				m_textAuth2.setText("查看详情");
			} else if (checkStatus == 1) {
				m_textAuthentication.setText("已实名认证");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_success);
				m_textAuth1.setText("服务商认证已通过！");
				m_textAuth2.setText("查看详情");
			} else if (step == 3) {
				if (authStatus == 0) {
					m_textAuthentication.setText("待实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_wait);
					m_textAuth1.setText("请上传认证资料！");
					m_textAuth2.setText("继续认证");
				} else if (authStatus == 1) {
					m_textAuthentication.setText("已实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_success);
					m_textAuth1.setText("服务商认证信息维护中！");
					m_textAuth2.setText("继续维护");
				}
			} else if (step == 4) {
				m_textAuthentication.setText("正在审核");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_check);
				m_textAuth1.setText("正在审核中，请耐心等待！");
				m_textAuth2.setText("查看详情");
			}
		} else if (category == 4) {

			if (checkStatus == 2) {
				m_textAuthentication.setText("认证失败");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_fail);
				m_textAuth1.setText("企业认证审核被拒绝！");
				m_textAuth2.setText("查看详情");
			} else if (checkStatus == 1) {
				m_textAuthentication.setText("已实名认证");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_success);
				m_textAuth1.setText("企业认证已通过！");
				m_textAuth2.setText("查看详情");
			} else if (step == 6) {
				// Category 4 step 6 mirrors category 1 step 3: the badge follows authStatus, and
				// the prompt asks the user to continue with third-party verification.
				if (authStatus == 1) {
					m_textAuthentication.setText("已实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_success);
				} else {
					m_textAuthentication.setText("待实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_wait);
				}
				m_textAuth1.setText("需要继续第三方认证！");
				m_textAuth2.setText("继续认证");
			} else if (step == 3) {
				if (authStatus == 0) {
					m_textAuthentication.setText("待实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_wait);
					m_textAuth1.setText("请上传认证资料！");
					m_textAuth2.setText("继续认证");
				} else if (authStatus == 1) {
					m_textAuthentication.setText("已实名认证");
					m_textAuthentication
							.setBackgroundResource(R.drawable.shape_personal_ceter_success);
					m_textAuth1.setText("企业认证信息维护中！");
					m_textAuth2.setText("继续维护");
				}
			} else if (step == 4) {
				m_textAuthentication.setText("正在审核");
				m_textAuthentication
						.setBackgroundResource(R.drawable.shape_personal_ceter_check);
				m_textAuth1.setText("正在审核中，请耐心等待！");
				m_textAuth2.setText("查看详情");
			}
		}

		// The cache is refreshed before updateMineUI, which fills the header only when this value
		// is non-null.
		m_imsUserInfo = m_application.GetLocalUserInfo();
		updateSuccessView();
		updateMineUI();

		// Login state decides which header and banner are visible. Logged-in categories 2 and 3
		// hide the gold row, while logged-out users still see it, and its click handler sends them
		// to login.
		if (m_application.IsLogin()) {
			m_layoutLoginNo.setVisibility(View.GONE);
			m_layoutLogin.setVisibility(View.VISIBLE);
			m_layoutAuth.setVisibility(View.VISIBLE);
			if (category == 2 || category == 3) {
				m_layoutGold.setVisibility(View.GONE);
			} else {
				m_layoutGold.setVisibility(View.VISIBLE);
			}
			m_textAuthentication.setVisibility(View.VISIBLE);
		} else {
			ImageLoaderUtil.defaultImage(m_imageHead, "header",
					R.mipmap.mine_head);
			m_layoutLoginNo.setVisibility(View.VISIBLE);
			m_layoutLogin.setVisibility(View.GONE);
			m_layoutAuth.setVisibility(View.GONE);
			m_layoutGold.setVisibility(View.VISIBLE);
			m_textAuthentication.setVisibility(View.GONE);
		}

		List<ImsDepartItem> ims = m_application.m_DepartMgrImpl
				.GetImsDepartItem();
		if (ims != null && !ims.isEmpty()) {
			ImsDepartItem item = ims.get(0);
			if (item != null && item.m_ulParentID == 518L) {
			}
		}
	}

	private void receiver() {
	}

	/**
	 * EventBus handler for EventBaseModel posts; only the UpdateGroup message reads the depart
	 * list here.
	 */
	@Subscribe
	public void onEventMainThread(EventBaseModel msg) {
		String message = msg.getMsg();
		if (message.equals("UpdateGroup")) {
			List<ImsDepartItem> ims = m_application.m_DepartMgrImpl
					.GetImsDepartItem();
			if (ims != null && !ims.isEmpty()) {
				ImsDepartItem item = ims.get(0);
				if (item != null && item.m_ulParentID == 518L) {
				}
			}
		}
	}

	/**
	 * Does nothing when logged out. When a cached user exists, it re-reads it and fills the avatar
	 * and labelled texts; a nickname abc, for example, shows as 昵称：abc. With no cached user it
	 * shows the default avatar.
	 */
	private void updateMineUI() {
		if (m_application.IsLogin()) {
			if (m_imsUserInfo != null) {
				m_imsUserInfo = m_application.GetLocalUserInfo();
				ImageLoaderUtil.setHeader(m_imageHead, m_imsUserInfo);
				m_textAccount.setText("账号：" + m_imsUserInfo.m_szUserName);
				m_textNickname.setText("昵称：" + m_imsUserInfo.m_szNickName);
				m_textRealName.setText("实名：" + m_imsUserInfo.m_szRealName);
			} else {
				ImageLoaderUtil.defaultImage(m_imageHead, "header",
						R.mipmap.mine_head);
			}
		}
	}

	/**
	 * Routes by namespace, then command: DEPART_ITEM under XNS_DEPART, and SET_USERINFO,
	 * SET_PICTURE and UPDATE_USER_STATUS under XNS_IM. Any other pair is ignored. SET_PICTURE
	 * redraws the avatar from the cached m_imsUserInfo without re-reading it.
	 */
	@Override
	public void OnC2SReceivedPacket(CmdPacket cmdPacket) {
		String szXNS = cmdPacket.GetXns();
		String szCmd = cmdPacket.GetCmd();

		if (szXNS.equals("XNS_DEPART")) {
			if (szCmd.equals("DEPART_ITEM")) {
				OnDepartItem(cmdPacket);
			}
		} else if (szXNS.equals("XNS_IM")) {
			if (szCmd.equals("SET_USERINFO")) {
				OnSetUserInfo(cmdPacket);
			} else if (szCmd.equals("SET_PICTURE")) {
				ImageLoaderUtil.setHeader(m_imageHead, m_imsUserInfo);
			} else if (szCmd.equals("UPDATE_USER_STATUS")) {
				OnUpdateUserStatus(cmdPacket);
			}
		}
	}

	/**
	 * Refreshes the header only when the sender id equals the local user id.
	 */
	private void OnUpdateUserStatus(CmdPacket cmdPacket) {
		long ulUserID = cmdPacket.GetFromUID();
		if (ulUserID == m_application.GetLocalUserID()) {
			updateMineUI();
		}
	}

	/**
	 * The packet is decoded into a fresh object only to compare its id; the header itself is
	 * filled by updateMineUI from the application's copy.
	 */
	private void OnSetUserInfo(CmdPacket cmdPacket) {
		ImsUserInfo imsUserInfo = new ImsUserInfo();
		m_application.m_IMCImpl.PopCmdPacketToUserInfo(cmdPacket, imsUserInfo);
		if (imsUserInfo.m_ulUserID == m_application.GetLocalUserID())
			updateMineUI();
	}

	private void OnDepartItem(CmdPacket inCmdPacket) {

		m_application = (MyApplication) this.getApplication();

		if (m_application.m_DepartMgrImpl.GetImsDepartItem()
				.get(0).m_ulDepartID == 518L) {
		}
	}

	/**
	 * resultCode 100 reloads the screen and posts a logout event on the default EventBus, whatever
	 * the requestCode. Login request 1000 with RESULT_OK switches the header at once; onResume
	 * then runs loadData again after this method.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			loadData();
			EventBus.getDefault().post(new EventBaseModel("logout"));
		}

		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			m_layoutLoginNo.setVisibility(View.GONE);
			m_layoutLogin.setVisibility(View.VISIBLE);
			updateMineUI();
		}
	}

	@Subscribe
	public void onEventMainThread(MyWealth msg) {
		m_dMyMoney = msg.wealth;
	}

	/**
	 * Gate for the apply row. Categories 1 and 4 open GoldTypeActivity only when authStatus is 1.
	 * Otherwise checkStatus 2 offers re-editing, and checkStatus 0 sends the user to the page for
	 * the current step through a prompt. For example, category 4 with authStatus 0, checkStatus 0
	 * and step 6 prompts toward IdentityCompanyCheckActivity. Categories 2 and 3 get a notice
	 * only, and unmatched combinations show nothing.
	 */
	private void ApplyGold() {
		if (category == 0) {
			ShowAuthDialog(AuthenticationActivity.class);
		} else if (category == 1) {
			if (authStatus != 1) {
				if (checkStatus == 2) {
					ShowAuthRejectedDialog(WritePersonAuthInfoActivity.class);
				} else if (checkStatus == 0) {
					if (step == 3) {
						ShowAuthDialog(IdentityPersonCheckActivity.class);
					} else if (step == 4) {
						ShowAuthDialog(AuthPersonCheckingActivity.class);
					}
				}
			} else {
				Intent intent = new Intent(PersonalCenterActivity.this,
						GoldTypeActivity.class);
				jumpActivity(intent);

			}
		} else if (category == 2) {
			ShowAuthNoticeDialog();

		} else if (category == 3) {
			ShowAuthNoticeDialog();
		} else if (category == 4) {
			if (authStatus != 1) {
				if (checkStatus == 2) {
					ShowAuthRejectedDialog(WriteCompanyAuthInfoActivity.class);
				} else if (checkStatus == 0) {
					if (step == 3) {
						ShowAuthDialog(UploadAuthenticationInfoActivity.class);
					} else if (step == 4) {
						ShowAuthDialog(AuthCompanyCheckingActivity.class);
					} else if (step == 6) {
						ShowAuthDialog(IdentityCompanyCheckActivity.class);
					}
				}

			} else {
				Intent intent = new Intent(PersonalCenterActivity.this,
						GoldTypeActivity.class);
				jumpActivity(intent);
			}
		}
	}

	/**
	 * Same gating as ApplyGold, but for the grid cell and with the Gold dialog wording. Category 3
	 * can also pass here and opens MyServerGoldActivity, while 1 and 4 open MyGoldActivity, and
	 * category 2 gets only the notice. Success again depends on authStatus being 1, not on
	 * checkStatus.
	 */
	private void CyqGold() {
		if (category == 0) {
			ShowGoldAuthDialog(AuthenticationActivity.class);
		} else if (category == 1) {
			if (authStatus != 1) {
				if (checkStatus == 2) {
					ShowGoldAuthRejectedDialog(WritePersonAuthInfoActivity.class);
				} else if (checkStatus == 0) {
					if (step == 3) {
						ShowGoldAuthDialog(IdentityPersonCheckActivity.class);
					} else if (step == 4) {
						ShowGoldAuthDialog(AuthPersonCheckingActivity.class);
					}
				}
			} else {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyGoldActivity.class));
			}
		} else if (category == 2) {
			ShowGoldAuthNoticeDialog();

		} else if (category == 3) {
			if (authStatus != 1) {
				if (checkStatus == 2) {
					ShowGoldAuthRejectedDialog(WriteBusinessAuthInfoActivity.class);
				} else if (checkStatus == 0) {
					if (step == 3) {
						ShowGoldAuthDialog(UploadBusinessAuthInfoActivity.class);
					} else if (step == 4) {
						ShowGoldAuthDialog(AuthCompanyCheckingActivity.class);
					}
				}

			} else {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyServerGoldActivity.class));
			}
		} else if (category == 4) {
			if (authStatus != 1) {
				if (checkStatus == 2) {
					ShowGoldAuthRejectedDialog(WriteCompanyAuthInfoActivity.class);
				} else if (checkStatus == 0) {
					if (step == 3) {
						ShowGoldAuthDialog(UploadAuthenticationInfoActivity.class);
					} else if (step == 4) {
						ShowGoldAuthDialog(AuthCompanyCheckingActivity.class);
					} else if (step == 6) {
						ShowGoldAuthDialog(IdentityCompanyCheckActivity.class);
					}
				}

			} else {
				jumpActivity(new Intent(PersonalCenterActivity.this,
						MyGoldActivity.class));
			}
		}
	}

	/**
	 * Prompt whose confirm button opens cls with no extras; the cancel button has a null listener,
	 * so it only closes the dialog.
	 */
	private void ShowAuthDialog(final Class<?> cls) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalCenterActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("企业认证或个人认证用户，才可以申请创业金币！");
		builder.setPositiveButton("去认证",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(PersonalCenterActivity.this,
								cls);
						jumpActivity(intent);
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();

	}

	/**
	 * Information-only dialog used by ApplyGold for categories 2 and 3; its single button only
	 * dismisses it.
	 */
	private void ShowAuthNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalCenterActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("企业认证用户或个人认证用户，才可以申请创业金币！");
		builder.setPositiveButton("确定", null);
		builder.create();
		builder.show();

	}

	/**
	 * Used by ApplyGold when checkStatus is 2. It offers re-editing, which opens cls with
	 * isauth=true, or contacting support with the fixed id 105.
	 */
	private void ShowAuthRejectedDialog(final Class<?> cls) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalCenterActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("企业认证或个人认证用户，才可以申请创业金币，您的认证被拒绝！");
		builder.setPositiveButton("重新修改",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(PersonalCenterActivity.this,
								cls);
						intent.putExtra("isauth", true);
						jumpActivity(intent);
					}
				});
		builder.setNegativeButton("联系客服",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int which) {
						CMTool.jumpContact(PersonalCenterActivity.this,
								105L);
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * This has the same shape as ShowAuthDialog but with the wording used for the gold grid item, which
	 * also admits service providers.
	 */
	private void ShowGoldAuthDialog(final Class<?> cls) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalCenterActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("该权限只针对企业认证或个人认证或服务商认证用户！");
		builder.setPositiveButton("去认证",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(PersonalCenterActivity.this,
								cls);
						jumpActivity(intent);

					}
				});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}

	/**
	 * Used by CyqGold for category 2 only; its single button only dismisses it.
	 */
	private void ShowGoldAuthNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalCenterActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("该权限只针对企业认证或个人认证或服务商认证用户！");
		builder.setPositiveButton("确定", null);
		builder.create();
		builder.show();
	}

	/**
	 * This has the same shape as ShowAuthRejectedDialog but with the gold grid wording. It also passes isauth set
	 * to true to the form it opens.
	 */
	private void ShowGoldAuthRejectedDialog(final Class<?> cls) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalCenterActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("该权限只针对企业认证或个人认证或服务商认证用户，您的认证被拒绝！");
		builder.setPositiveButton("重新修改",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(PersonalCenterActivity.this,
								cls);
						intent.putExtra("isauth", true);
						jumpActivity(intent);

					}
				});
		builder.setNegativeButton("联系客服",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
							int which) {

						CMTool.jumpContact(PersonalCenterActivity.this,
								105L);

					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Adapter for the shortcut grid. As an inner class it uses the activity's getResources and
	 * getPackageName for icon lookup, so the stored context is used only to get the inflater.
	 */
	public class TypeAdapter extends BaseAdapter {
		private List<GridItemTool> list;
		private LayoutInflater layoutInflater;
		private Context context;
		private int resId;

		public TypeAdapter(Context context, List<GridItemTool> list,
				int resource) {
			this.list = list;
			this.context = context;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resId = resource;
		}

		@Override
		public int getCount() {
			// The count follows the current size of the shared list, so the grid shows one cell
			// per entry.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; nothing here keys on stable ids.
			return position;
		}

		/**
		 * Holder pattern: the view is inflated and tagged only when convertView is null, and a
		 * recycled view reuses its tagged holder. The label and icon are rebound on every call
		 * because a recycled cell may have shown another item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(resId, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_mine);
				holder.name = (TextView) convertView
						.findViewById(R.id.text_mine);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getName());

			// The icon is resolved by name in this package's mipmap resources on each bind, so
			// icon_center_policy maps to R.mipmap.icon_center_policy; getIdentifier returns 0 for
			// an unknown name.
			int id = getResources().getIdentifier(
					list.get(position).getImage(), "mipmap", getPackageName());
			holder.imageView.setImageResource(id);

			return convertView;
		}

		/**
		 * Holds the two child views found once per inflated cell, so rebinding skips findViewById.
		 */
		public class ViewHolder {
			private ImageView imageView;
			private TextView name;
		}
	}
}
