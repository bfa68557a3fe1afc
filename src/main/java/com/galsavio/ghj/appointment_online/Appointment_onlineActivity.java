/*
 * Runs a form that books an appointment for one of the user's projects. initData sends the first
 * request with the stored token; the shared responseHandler parses projects into dataList and
 * services into nodeList, refreshUI fills the project popup, and only then getDanWUser fetches the
 * unit's contacts. Choosing a project fills the content spinner and admin fields, and choosing a
 * spinner item builds a checklist tracked in boolList. Contacts picked from unitUserArr become
 * removable rows backed by unitUserInfoSubmit, whose phones follow edits. submit checks the form,
 * requires every box ticked and sends one request whose reply closes the screen.
 */
package com.galsavio.ghj.appointment_online;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_ghj_Appointment_data;
import com.galsavio.ghj.domain.Db_ghj_Appointment_data_node;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.spinner.SpinnerPopWindow;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Appointment_onlineActivity extends GhjOAActivity{

	/**
	 * 项目名称
	 */
	private TextView projectName;
	/**
	 * 申请内容
	 */
	private Spinner shenqingneirong;
	/**
	 * 经办人
	 */
	private TextView jingbanren_text;
	/**
	 * Shows the chosen project's admin phone; selectShenqing sets it together with
	 * jingbanren_text.
	 */
	private TextView jingbanrendianhua_text;
	/**
	 * 负责科室
	 */
	private TextView zhubankeshi;
	/**
	 * 联系人
	 */
	private TextView lianxiren;
	/**
	 * 联系人电话
	 */
	private EditText lianxidianhua;
	/**
	 * 设计院联系人
	 */
	private TextView shejiyuanlianxiren;
	/**
	 * 设计院联系人电话
	 */
	private TextView shejiyuanlianxirenPhone;
	/**
	 * 办理要求
	 */
	private Spinner banliyaoqiu;
	/**
	 * 预约时间
	 */
	private TextView timeEt;
	/**
	 * 期望完成日期
	 */
	private TextView time_qiwang;

	/**
	 * 提交按钮
	 */
	private Button submit;
	/**
	 * 主页面布局
	 */
	private RelativeLayout rel_top;
	/**
	 * 返回键
	 */
	private LinearLayout back;
	private TextView main_title;
	private TextView backText;
	private TextView rightTv;
	
	
	/**
	 * Icon font for the add and remove glyphs; it is loaded in initView, and initAddLayout applies
	 * it to each new row's remove icon.
	 */
	private Typeface iconfont;
	/**
	 * 联系人添加布局
	 */
	private LinearLayout new_add_layout;
	/**
	 * 联系人添加
	 */
	private TextView unitAdd;
	
	/**
	 * 条件及其他布局
	 */
	private LinearLayout nodelistLayout;

	/**
	 * Turned false when the contact list comes back empty, which stops onClick from opening the
	 * contact picker.
	 */
	private boolean flag=true;

	/**
	 * Rebuilt on every startDialog call; the confirm button reads the picker fields of the latest
	 * dialog.
	 */
	private AlertDialog.Builder datetimepicterBuilder = null;
	private View timedateLinearLayout = null;
	private DatePicker datePicker = null;
	private TimePicker timePicker = null;

	/**
	 * Projects that have at least one node, in server order; the popup's positions index straight
	 * into this list.
	 */
	private List<Db_ghj_Appointment_data> dataList=null;
	/**
	 * Services from reservationservice; the content spinner's selected text is matched against
	 * their names.
	 */
	private List<Db_ghj_Appointment_data_node> nodeList=null;
	private HashMap<String, Object> projectSelect=null;

	private SpinnerPopWindow mSpinnerPopWindow;
	private LinearLayout viewline;
	/**
	 * 期望完成日期布局
	 */
	private RelativeLayout qiwangshijian_layout;
	/**
	 * Set by selectShenqing from the chosen project and sent with the booking.
	 */
	private String projectid=null;
	/**
	 * Set by the content spinner listener from the matched service and sent as nodeId.
	 */
	private String nodeId=null;
	/**
	 * Names the contact picker still offers; picking removes a name, and deleting a row appends it
	 * back.
	 */
	private String[] unitUserArr;

	/**
	 * One handler serves all three requests; onSuccess and onFailure tell them apart by the
	 * request URI.
	 */
	private UMOJsonHttpResponseHandler responseHandler;
	/**
	 * The chosen project's id field, set in selectShenqing.
	 */
	private String companymisstionid=null;
	
	/**
	 * Signed-in name read from preferences in getDanWUser and compared with each contact name in
	 * the response.
	 */
	private String username="";
	/**
	 * Every contact from the server, each a map with unitname and unitphone.
	 */
	private List<Map<String, String>> unitUserInfo;
	/**
	 * Contacts to send: the signed-in user plus each picked row. The maps are the same objects
	 * held in unitUserInfo, so a phone edit through changePhone shows in both lists.
	 */
	private List<Map<String, String>> unitUserInfoSubmit;
	
	/**
	 * One entry per checklist box, keyed isCheck0, isCheck1 and so on, true while ticked; replaced
	 * whenever the checklist is rebuilt.
	 */
	private HashMap<String, Boolean> boolList=new HashMap<String, Boolean>();
	/**
	 * 时间选择标识
	 */
	private int timeFlag=0;
	private GHJServierPlatformApplication servierApplication;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_appointment_fragment);
		servierApplication = GHJServierPlatformApplication.getInstance();
		// The handler must exist before initData sends the first request with it.
		initHandler();
		initData();
		initView();
	}
	/**
	 * Sends the contact request with the stored token and caches the signed-in name that the
	 * response branch compares against.
	 */
	private void getDanWUser() {
		SharedPreferences sp = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		username=sp.getString("usernames", "");
		RequestParams params = new RequestParams();
		params.add("token", Sys.isCheckNull(token));
		UMOHttpService.get(Url.getUserByComany, params,responseHandler);
	}
	
	/**
	 * Resets the lists, shows the loading hint and requests the projects and services; the results
	 * are handled in responseHandler.
	 */
	private void initData() {
		dataList=new ArrayList<Db_ghj_Appointment_data>();
		nodeList=new ArrayList<Db_ghj_Appointment_data_node>();
		projectSelect=new HashMap<String, Object>();

		SharedPreferences sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String token=sp.getString("token", "");

		dialog_hint.setText("加载中...");
		showProgress();

		RequestParams params=new RequestParams();
		params.add("token", Sys.isCheckNull(token));
		UMOHttpService.get(Url.getReservationMission, params,responseHandler);
	}
	
	/**
	 * Inflates one contact row for dwUsername into new_add_layout, with a phone field prefilled by
	 * findPhoneBy, which also adds the contact to unitUserInfoSubmit. The row's id is the index
	 * the name had in the picker list, and the remove icon carries the name in its content
	 * description.
	 */
	private void initAddLayout(String dwUsername,int id ){
		LinearLayout views=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.ghj_danwei_lianxiren,null);
		views.setId(id);
		
		TextView appoint_unit=(TextView) views.findViewById(R.id.appoint_unit);
		EditText appoint_unit_phone=(EditText) views.findViewById(R.id.ghj_appointment_lianxidianhua_edit);
		TextView unitRemove=(TextView) views.findViewById(R.id.unit_remove);
		unitRemove.setTypeface(iconfont);

		String unit_phone=findPhoneBy(dwUsername);
		appoint_unit_phone.setText(unit_phone);
		appoint_unit.setText(dwUsername);
		unitRemove.setContentDescription(dwUsername);
		
		//联系人删除
		unitRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String unitname = v.getContentDescription().toString();
				boolean isSuccess = deleteUnit(unitname);
				// The icon is hidden whether or not the delete succeeded.
				v.setVisibility(View.GONE);
				if (isSuccess) {
					// The view two levels above the icon is what gets removed from new_add_layout,
					// so the icon must sit one level inside the row's root.
					ViewParent vp = v.getParent().getParent();
					new_add_layout.removeView((View)vp);
					// Appends the name back so the picker offers it again; e.g. with {C} left,
					// deleting row A gives {C, A}.
					String[] newArr = new String[unitUserArr.length + 1];
					for (int i = 0; i < unitUserArr.length; i++) {
						newArr[i] = unitUserArr[i];
					}
					newArr[unitUserArr.length] = unitname;
					unitUserArr = newArr;
				}
			}
		});
		new_add_layout.addView(views);
		
		appoint_unit_phone.addTextChangedListener(new GhjTextWatcher(dwUsername));
	}
	private void initHandler(){
		// Both callbacks read getRequestURI to learn which of the three requests answered.
		responseHandler=new UMOJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String url=this.getRequestURI().toString();
				try {
					// Code 900 opens the quit dialog and code 1000 shows the server's desc; both
					// stop handling here. A reply without a code throws, is logged, and handling
					// goes on by URI.
					int code = response.getInt("code");
					if (code == 900) {
						showQuitWindow();
						hideProgress();
						return;
					}else if(code == 1000){
						String desc=response.getString("desc");
						Sys.showToast(desc);
						hideProgress();
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				if(url.contains(Url.getReservationMission)){
					if (response != null) {
						try {
							JSONArray list = response.getJSONArray("list");
							// With no projects refreshUI says so and turns the picker off.
							projectName.setOnClickListener(clickListener);
							JSONObject obj;
							JSONArray reservationservice = response.getJSONArray("reservationservice");

							for(int i=0;i<list.length();i++) {
								obj = list.getJSONObject(i);
								JSONArray nodelistArr = obj.getJSONArray("nodelist");
								// Projects without nodes are skipped, so they never reach dataList
								// or the popup.
								if (nodelistArr == null || nodelistArr.length() == 0) {
									continue;
								}

								List<HashMap<String, String>> nodelist = new ArrayList<HashMap<String, String>>();
								for (int k = 0; k < nodelistArr.length(); k++) {
									JSONObject nodeObj = nodelistArr.getJSONObject(k);
									HashMap<String, String> nodelistItem = new HashMap<String, String>();
									// Each node's name is stored under nodeId and its value under
									// nodeName; only nodeName is shown in the content spinner.
									nodelistItem.put("nodeId", nodeObj.getString("name"));
									nodelistItem.put("nodeName", nodeObj.getString("value"));
									nodelist.add(nodelistItem);
								}

								Db_ghj_Appointment_data item = new Db_ghj_Appointment_data(obj.getString("projectname"), obj.getString("projectid"), obj.getString("id"),
										nodelist, obj.getString("adminName"), obj.getString("adminPhone"),
										obj.getString("hostdepartment"),obj.getString("companyname"));
								dataList.add(item);
								projectSelect.put(obj.getString("projectname"), dataList);
							}
							// Each service keeps its id, name and child entries; the child names
							// become the checklist once the service is chosen.
							for (int j = 0; j < reservationservice.length(); j++) {
								obj = reservationservice.getJSONObject(j);
								JSONArray arr = obj.getJSONArray("childList");

								List<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();
								for (int i = 0; i < arr.length(); i++) {
									HashMap<String, String> childListItem = new HashMap<String, String>();
									JSONObject childObj = arr.getJSONObject(i);
									childListItem.put("childId", childObj.getString("id"));
									childListItem.put("childName", childObj.getString("name"));
									childList.add(childListItem);
								}

								Db_ghj_Appointment_data_node item = new Db_ghj_Appointment_data_node(obj.getString("id"), obj.getString("name"), childList);
								nodeList.add(item);
							}
							refreshUI();
							// The unit's contacts load next: the shared handler tells requests
							// apart by the last request's URI, so they go one at a time.
							getDanWUser();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else if(url.contains(Url.compileReservation)){//预约提交
					hideProgress();
					Sys.showToast("预约成功");
					setResult(1);
					finish();
				}else if(url.contains(Url.getUserByComany)){
					if(response != null){
						unitUserInfo = new ArrayList<Map<String,String>>();
						unitUserInfoSubmit =new ArrayList<Map<String,String>>();
						try {
							JSONArray listUnit = response.getJSONArray("list");
							// Every entry but the signed-in user's own, which fills the contact
							// fields instead of the pick list; cut to the names put in below.
							unitUserArr = new String[listUnit.length()];
							if (listUnit.length() > 0 && listUnit != null) {
								int count = 0;
								for (int i = 0; i < listUnit.length();i++) {
									JSONObject obj = listUnit.getJSONObject(i);
									HashMap<String, String> unituser = new HashMap<String, String>();
									String unitname = Sys.isCheckNull(obj.getString("name"));
									String unitphone = Sys.isCheckNull(obj
											.getString("phone"));
									unituser.put("unitname", unitname);
									unituser.put("unitphone", unitphone);
									unitUserInfo.add(unituser);
									// The signed-in user's entry goes to unitUserInfoSubmit at
									// once, so it is sent without being picked, and its phone
									// field gets a watcher.
									if (username.equals(unitname)) {
										lianxiren.setText(unitname);
										lianxidianhua.setText(unitphone);
										lianxidianhua
												.addTextChangedListener(new GhjTextWatcher(obj
														.getString("name")));
										unitUserInfoSubmit.add(unituser);
									} else {
										unitUserArr[count] = Sys
												.isCheckNull(obj.getString("name"));
										count++;
									}
								}
								// Trims the unused tail; e.g. four entries, one of them the
								// user's, leave three names.
								unitUserArr = Arrays.copyOf(unitUserArr, count);

							} else {
								flag = false;
							}

						} catch (Exception e) {
							e.printStackTrace();
							Sys.showToast("网络异常，请重试!");
							hideProgress();
						}
					
				  }
				}
				// Reached by every success path that did not return early, including the project
				// path.
				hideProgress();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				String url=this.getRequestURI().toString();
				if(url.contains(Url.getReservationMission)){
					Sys.showToast("获取数据失败，请重试！");
				}else if(url.contains(Url.compileReservation)){
					Sys.showToast("预约失败，请稍后重试！");
				}
				hideProgress();
			}
		};
	}

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		// 在dismiss中恢复下拉箭头图标
		@Override
		public void onDismiss() {
			setTextImage(R.drawable.icon_down);
		}
	};

	/**
	 * Positions match dataList because the popup list was built from it in the same order.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			mSpinnerPopWindow.dismiss();
			String projectNameStr=dataList.get(position).getProjectname();
			projectName.setText(projectNameStr);
			selectShenqing(projectNameStr);
		}
	};

	/**
	 * Preselects the first project, which fills the dependent fields, and builds the popup from
	 * every project name in dataList order.
	 */
	private void refreshUI() {
		if(dataList==null||dataList.size()==0){
			Sys.showToast("当前无项目可预约");
			projectName.setClickable(false);
			return;
		}

		List<String> projectNameList=new ArrayList<String>();
		for (int i=0;i<dataList.size();i++){
			projectNameList.add(dataList.get(i).getProjectname());
		}

		projectName.setText(projectNameList.get(0));
		selectShenqing(projectNameList.get(0));

		mSpinnerPopWindow = new SpinnerPopWindow(this, projectNameList, itemClickListener);
		mSpinnerPopWindow.setOnDismissListener(dismissListener);

	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the project field is routed here; the popup opens under it at the field's
			// width, and the arrow points up until dismissListener turns it back.
			switch (v.getId()) {
				case R.id.ghj_appointment_name_spinner:    //项目选择
					if (projectName != null) {
						mSpinnerPopWindow.setWidth(projectName.getWidth());
						mSpinnerPopWindow.showAsDropDown(projectName);
					}
					setTextImage(R.drawable.icon_up);
					break;
				default:
					break;
			}
		}
	};
	// 不同项目申请内容不同
	private class nodeOnitemSelectedListener implements AdapterView.OnItemSelectedListener{

		/**
		 * Looks up the selected text among nodeList names; on a match it stores that service's id
		 * in nodeId and rebuilds the checklist from its child names. The text comes from the
		 * project's node values, so it must equal a service name; with no match the old checklist
		 * and nodeId stay.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			String shenqingneirongStr=shenqingneirong.getSelectedItem().toString();
			for(int i=0;i<nodeList.size();i++){
				if(shenqingneirongStr.equals(nodeList.get(i).getName())){
					List<HashMap<String, String>> childList=nodeList.get(i).getChildList();
					nodeId=nodeList.get(i).getId();
					List<String> child=new ArrayList<String>();
					for(int j=0;j<childList.size();j++){
						child.add(childList.get(j).get("childName"));
					}
					initNodelistLayout(child);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	// 申请内容选中些数据后加入布局中
	private void initNodelistLayout(List<String> child){
		nodelistLayout.removeAllViews();
		LayoutInflater inflater=LayoutInflater.from(this);
		// A fresh map drops earlier ticks, so switching service means ticking the new boxes again.
		boolList=new HashMap<String, Boolean>();
		for(int i=0;i<child.size();i++){
			LinearLayout view=(LinearLayout) inflater.inflate(R.layout.ghj_nodelist_item,null);
			TextView tv=(TextView) view.findViewById(R.id.nodeListName);
			CheckBox check=(CheckBox) view.findViewById(R.id.nodelistCheckbox);
			// The box carries its key so its listener can find its own entry in boolList.
			check.setContentDescription("isCheck"+i);
			boolList.put("isCheck"+i, false);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Finds the key equal to this box's description and stores the box's state
					// there; other keys are left alone.
					String checked=buttonView.getContentDescription().toString();
					Set<String> set=boolList.keySet();
					Iterator<String> iter=set.iterator();
					while (iter.hasNext()) {
						String key=iter.next();
						if(checked.equals(key)){
							if(isChecked){
								boolList.put(key, true);
							}else {
								boolList.put(key, false);
							}
						}
					}
				}
			});
			tv.setText(child.get(i));
			nodelistLayout.addView(view);
		}
	}

	// 控件初始化
	private void initView() {
		// Taking focus on the top layout keeps it off the input fields when the screen opens.
		rel_top=(RelativeLayout) findViewById(R.id.rel_top);
		rel_top.setFocusable(true);
		rel_top.setFocusableInTouchMode(true);
		rel_top.requestFocus();
		
		nodelistLayout=(LinearLayout) findViewById(R.id.nodeList01);
		new_add_layout=(LinearLayout) findViewById(R.id.new_add_layout);
		
		jingbanren_text=(TextView) findViewById(R.id.ghj_appointment_jingbanren_text);
		jingbanrendianhua_text=(TextView) findViewById(R.id.ghj_appointment_jingbanrendianhua_text);
		back=(LinearLayout) findViewById(R.id.ghj_head_back);
		backText=(TextView) findViewById(R.id.ghj_head_theme_Back_id);
		main_title=(TextView) findViewById(R.id.ghj_head_center_title_text);
		rightTv=(TextView) findViewById(R.id.ghj_head_rightTv);
		Typeface backIconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		backText.setTypeface(backIconfont);
		main_title.setText("材料报送预约");
		
		// The activity itself handles these clicks in onClick; the project field gets
		// clickListener instead, once projects load.
		back.setOnClickListener(this);
		rightTv.setOnClickListener(this);
		timeEt = (TextView) findViewById(R.id.ghj_appointment_yuyueshijian_edit);
		timeEt.setOnClickListener(this);
		time_qiwang = (TextView) findViewById(R.id.ghj_appointment_qiwangriqi_edit);
		time_qiwang.setOnClickListener(this);
		viewline = (LinearLayout) findViewById(R.id.view6);
		
		qiwangshijian_layout = (RelativeLayout) findViewById(R.id.ghj_appointment_qiwangriqi_layout);
		
		submit = (Button) findViewById(R.id.anjuanview_submit);
		projectName = (TextView) findViewById(R.id.ghj_appointment_name_spinner);
		submit.setOnClickListener(this);
		shenqingneirong = (Spinner) findViewById(R.id.ghj_appointment_shenqingneirong_spinner);
		zhubankeshi = (TextView) findViewById(R.id.ghj_appointment_zhubankeshi_tv);
		lianxiren = (TextView) findViewById(R.id.ghj_appointment_lianxiren_spinner);
		lianxiren.setOnClickListener(this);
		lianxidianhua = (EditText) findViewById(R.id.ghj_appointment_lianxidianhua_edit);
		shejiyuanlianxiren = (TextView) findViewById(R.id.ghj_appointment_designInstitutename_edit);
		shejiyuanlianxirenPhone = (TextView) findViewById(R.id.ghj_appointment_designInstitutePhone_edit);

		//联系人删除和添加图标
		iconfont=Typeface.createFromAsset(getAssets(), "iconfont2/iconfont.ttf");// 获取字体库
		unitAdd=(TextView) findViewById(R.id.unit_add);
		unitAdd.setTypeface(iconfont);
	}

	/**
	 * timeFlag tells the shared date dialog which field to fill: 1 for timeEt, 2 for time_qiwang.
	 * The contact picker opens only while flag is true.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ghj_head_back:
				this.finish();
				break;
			case R.id.ghj_appointment_yuyueshijian_edit:   // 预约时间
				timeFlag=1;
				startDialog();
				break;
			case R.id.ghj_appointment_qiwangriqi_edit:  // 期望日期
				timeFlag=2;
				startDialog();
				break;
			case R.id.ghj_appointment_lianxiren_spinner:  // 联系人添加
				if(flag){
					showDialog();
				}
				break;
			case R.id.anjuanview_submit:       // 预约提交
				submit();
				break;

			default:
				break;
		}

	}
	/**
	 * Lists the names still in unitUserArr. Picking one adds its row, then moves the last name
	 * into its slot and drops the last slot; e.g. picking index 0 of {A, B, C} leaves {C, B}.
	 */
	private void showDialog() {
		if(unitUserArr.length>0){
			new AlertDialog.Builder(this)
					.setTitle("请点击选择")
					.setItems(unitUserArr,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									initAddLayout(unitUserArr[which],which);
									unitUserArr[which]=unitUserArr[unitUserArr.length-1];
									unitUserArr=Arrays.copyOf(unitUserArr, unitUserArr.length-1);
								}
							}).show();
		}else {
			Sys.showToast("当前没有可添加的联系人");
		}
	}
	/**
	 * Checks in order: a project is chosen, no emoji in the design-institute fields, the project
	 * fields are filled, the time, name and phone are set, every box is ticked, the name is at
	 * most 10 and the phone at most 20 characters, and the time is not before today.
	 */
	private void submit() {
		//项目名称
		String projectTv=projectName.getText().toString();
		// The placeholder text means no project has been chosen.
		if(projectTv.equals("请选择项目名称")){
			Sys.showToast("请选择项目名称");
		}else{
		
		// 申请内容
		String shenqingneirongTv = shenqingneirong.getSelectedItem().toString();
		// 负责科室
		String zhubankeshiTv = zhubankeshi.getText().toString();
		// 经办人
		String jingbanrenTv = jingbanren_text.getText().toString();
		// 经办人电话
		String jingbanrenPhoneTv = jingbanrendianhua_text.getText().toString();
		// 联系人
		String lianxirenTv =lianxiren.getText().toString();
		// 联系人电话
		String lianxidianhuaTv = lianxidianhua.getText().toString();
		// 设计院联系人
		String shejiyuanlianxirenTv = shejiyuanlianxiren.getText().toString();
		// 设计院联系人电话
		String shejiyuanlianxirenPhoneTv = shejiyuanlianxirenPhone.getText()
				.toString();
		// 预约时间
		String timeEtTv = timeEt.getText().toString();
		
		// 表情输入判断

		if (GhjTool.containsEmoji(shejiyuanlianxirenTv)) {
			Sys.showToast("不支持表情输入");
		} else if (GhjTool.containsEmoji(shejiyuanlianxirenPhoneTv)) {
			Sys.showToast("不支持表情输入");
		}  else if (Sys.isNull(projectTv)||Sys.isNull(shenqingneirongTv)||Sys.isNull(zhubankeshiTv)||
				Sys.isNull(jingbanrenTv)||Sys.isNull(jingbanrenPhoneTv)){
			Sys.showToast("当前无可预约项目");
			
		} else if (Sys.isNull(timeEtTv)) {
			Sys.showToast("预约时间不能为空");
		} else if (Sys.isNull(shejiyuanlianxirenTv)) {
			Sys.showToast("设计院联系人不能为空");
		} else if (Sys.isNull(shejiyuanlianxirenPhoneTv)) {
			Sys.showToast("设计院联系电话不能为空");
		} else{
			Boolean submit=true;  // 条件是否都选中
			// An empty boolList passes, so a service with no child entries needs no ticks; the
			// first unticked box ends submit.
			Set<String> set=boolList.keySet();
			Iterator<String> iter=set.iterator();
			while (iter.hasNext()) {
				String key=iter.next();
				boolean value=boolList.get(key);

				if(value==false){
					Sys.showToast("方案中条件必须全部完成并选中才能进行预约");
					submit=false;
					return;
				}else {
					submit=true;
				}
			}

			//判断设计院联系人名字字数
			if(shejiyuanlianxirenTv.length()>10){
				Sys.showToast("输入名字过长,请重新输入");			
				return;
			}
			//判断手机号码字数
			if(shejiyuanlianxirenPhoneTv.length() > 20){
				Sys.showToast("输入号码过长,请重新输入");			
				return;
			}
			
			//判断预约时间是否小于当前时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");       
		    long currentTime = System.currentTimeMillis(); 
		    String cTime = formatter.format(currentTime); 
		    SimpleDateFormat formatter2 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		    // Appends seconds so the picker's yyyy-MM-dd HH:mm text fits formatter2.
		    timeEtTv = timeEtTv +":"+"00";
		    Date dateCTime = null;
		    Date dateyyTime = null;
		    try{
		    	dateCTime = formatter.parse(cTime); 
		    	dateyyTime = formatter2.parse(timeEtTv);
		    }catch(ParseException e){
		    	e.printStackTrace();
		    }

		    // The limit is the start of today, not the current moment: at 15:00 an appointment set
		    // for 08:00 today still passes, while any time yesterday fails.
		    if (dateCTime.after(dateyyTime)) {
				Sys.showToast("预约时间不能小于当前日期");
				return;
			}
			if(submit){
				dialog_hint.setText("上报中...");
				showProgress();

				SharedPreferences sp = this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				
				
				RequestParams params = new RequestParams();
				// unitcontact carries the JSON array from getUnitData; unitcontactphone is sent
				// empty.
				params.add("unitcontact", getUnitData());
				params.add("unitcontactphone", "");
				params.add("token", token);
				params.add("timeofappointment", timeEtTv);
				params.add("designInstitutename", shejiyuanlianxirenTv);
				params.add("designInstitutephone", shejiyuanlianxirenPhoneTv);
				params.add("hostdepartment",zhubankeshiTv);
				params.add("companymisstionid",companymisstionid);
				params.add("projectid", projectid);
				params.add("nodeId", nodeId);
				
				dialog_hint.setText("预约中...");
				showProgress();
				// Sent as a GET; the compileReservation success branch shows the toast, sets
				// result 1 and finishes the activity.
				UMOHttpService.get(Url.compileReservation, params, responseHandler);
			}
		}
	}
	}

	/**
	 * Builds a non-cancelable dialog with a date picker and a 24-hour time picker; confirm writes
	 * yyyy-MM-dd HH:mm into the field chosen by timeFlag.
	 */
	private void startDialog() {
		datetimepicterBuilder = new AlertDialog.Builder(this);
		datetimepicterBuilder.setCancelable(false);
		timedateLinearLayout = getLayoutInflater().inflate(
				R.layout.datetimepicter, null);
		datePicker = (DatePicker) timedateLinearLayout
				.findViewById(R.id.datepicker);
		timePicker = (TimePicker) timedateLinearLayout
				.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);

		datetimepicterBuilder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						int year = datePicker.getYear();
						// DatePicker months start at 0, so 1 is added; each part below 10 gets a
						// leading zero, e.g. month index 2, day 5 and 9:07 give -03-05 09:07.
						int month = datePicker.getMonth() + 1;
						int day = datePicker.getDayOfMonth();
						int hour = timePicker.getCurrentHour();
						int minute = timePicker.getCurrentMinute();

						String months = "";
						String days = "";
						String hours = "";
						String minutes = "";
						if (month < 10) {
							months = "0" + month;
						} else {
							months = "" + month;
						}
						if (day < 10) {
							days = "0" + day;
						} else {
							days = "" + day;
						}
						if (hour < 10) {
							hours = "0" + hour;
						} else {
							hours = "" + hour;
						}
						if (minute < 10) {
							minutes = "0" + minute;
						} else {
							minutes = "" + minute;
						}
						String dates = year + "-" + months + "-" + days + " "
								+ hours + ":" + minutes;
						if(timeFlag==1){
							timeEt.setText(dates);
						}else if (timeFlag==2){
							time_qiwang.setText(dates);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		datetimepicterBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		datetimepicterBuilder.setView(timedateLinearLayout);
		if (datetimepicterBuilder != null) {
			datetimepicterBuilder.create().show();
		}
	}
	/**
	 * Serialises unitUserInfoSubmit as a JSON array of name and phone objects; an empty list gives
	 * [].
	 */
	private String getUnitData() {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < unitUserInfoSubmit.size(); i++) {
			JSONObject obj = new JSONObject();

			try {
				obj.put("name", unitUserInfoSubmit.get(i).get("unitname"));
				obj.put("phone", unitUserInfoSubmit.get(i).get("unitphone"));
				arr.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr.toString();
	}

	// 根据姓名填充电话号码
	private String findPhoneBy(String dwUsername) {
		// Returns the phone of the last contact named dwUsername, or an empty string if none
		// matches, and adds every match to unitUserInfoSubmit, so picking a name also marks it for
		// sending.
		String phone = "";
		for (int i = 0; i < unitUserInfo.size(); i++) {
			if (unitUserInfo.get(i).get("unitname").equals(dwUsername)) {
				phone = unitUserInfo.get(i).get("unitphone");
				unitUserInfoSubmit.add(unitUserInfo.get(i));
			}
		} 
		return phone;
	}

	// 修改联系人电话
	private void changePhone(String unitname, String unitphone) {
		// Updates every submitted contact with that name; since the maps are shared with
		// unitUserInfo, the edit shows there too.
		for (int i = 0; i < unitUserInfoSubmit.size(); i++) {
			if (unitUserInfoSubmit.get(i).get("unitname").equals(unitname)) {
				unitUserInfoSubmit.get(i).put("unitphone", unitphone);
			}
		}
	}

	/**
	 * 删除联系人
	 */
	public boolean deleteUnit(String unitname) {
		// Removes only the first contact with that name and reports whether one was found.
		boolean isSuccess=false;
		for (int i = 0; i < unitUserInfoSubmit.size(); i++) {
			if (unitUserInfoSubmit.get(i).get("unitname").equals(unitname)) {
				unitUserInfoSubmit.remove(i);
				isSuccess=true;
				break;
			}
		}
		return isSuccess;
	}
	
	// 项目名称TextView右侧图片变换
	private void setTextImage(int value) {
        // setCompoundDrawables uses the drawable's bounds as given, so they are first set to its
        // minimum size.
        Drawable drawable = getResources().getDrawable(value);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        projectName.setCompoundDrawables(null, null, drawable, null);
    }
	
	/**
	 * Ties a phone field to a contact name; each text change goes to changePhone, so
	 * unitUserInfoSubmit holds the typed phone at submit time.
	 */
	class GhjTextWatcher implements TextWatcher {
		private String name;

		public GhjTextWatcher(String name) {
			this.name = name;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			changePhone(name, s.toString());
		}

	}
	
	//项目选中，添加数据
	private void selectShenqing(String projectNameStr) {
		// For each project named projectNameStr this stores its ids, fills the content spinner
		// with its node names and shows its admin and department; with duplicate names the last
		// match wins. Spinner reports its initial selection to the new listener, which builds the
		// checklist.
		for(int i=0;i<dataList.size();i++){
			String project=dataList.get(i).getProjectname();
			if(projectNameStr.equals(project)){
				 List<HashMap<String, String>> node =dataList.get(i).getNodelist();
				 projectid=dataList.get(i).getProjectid();
				 companymisstionid=dataList.get(i).getId();
				 List<String> nodeList=new ArrayList<String>();
				for(int j=0;j<node.size();j++){
					nodeList.add(node.get(j).get("nodeName"));
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nodeList);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将adapter 添加到spinner中
				shenqingneirong.setAdapter(adapter);
				// 添加事件Spinner事件监听 
				shenqingneirong.setOnItemSelectedListener(new nodeOnitemSelectedListener());
				jingbanren_text.setText(dataList.get(i).getAdminName());
				jingbanrendianhua_text.setText(dataList.get(i).getAdminPhone());
				zhubankeshi.setText(dataList.get(i).getHostdepartment());
			}
		}
	}
	//退出提示框
	private void showQuitWindow() {
		// Shown for code 900; confirming calls the application's onTerminate.
		new AlertDialog.Builder(this)
				.setTitle("退出")
				.setMessage("您的账号已在其他设备登录,请重新登录")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								servierApplication.onTerminate();
							}
						}).show();

	}
}
