/*
 * Drives a form where the user picks a province, city, county, department category and department,
 * then tells an AskSubmitCallback when a department has been chosen. Each choice opens
 * SelectAreaActivity with a list and returns through onActivityResult under request codes 0 to 4.
 * Province data is fetched when the view is set up, while categories and departments are fetched
 * on each tap through OpenCmsClient requests. Choices are held in fields and also written to
 * XmlUtils storage under keys such as "select_dept_id", "select_dept_name" and "selectdep_area".
 * After each change, one category-and-department test sets canProceed and the next button's
 * colors.
 */
package app.ask.department;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.modules.consult.listener.AskSubmitCallback;
import app.news.common.utils.DrawableUtils;
import ask.view.ClickDebouncer;

import com.drabetro.cloud.askpoliticsaccount.activities.SelectAreaActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.BaseAppEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CountyEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ProvinceEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/****
 * Description :选择诉求单位
 ****/
public class SelectDepartmentFragment extends BaseFragment {
    /**
     * Holds the latest request of each kind so onDestroy can cancel it; a new request of the same
     * kind replaces the stored handle.
     */
    private OpenCmsClient cityRequest, depTypeRequest, depRequest;
    private LinearLayout areaLayoutView;
    private RelativeLayout proLayout;
    private TextView departmentLabelText, proNameText, cityText, areaText, depTypeText, depText;
    private RelativeLayout cityLayout, areaLayout, depTypeLayout, depLayout;
    private TextView nextButton;
    /**
     * Set only by the readiness test: true when the category text is non-blank and, for category
     * id 2, the department text is non-blank as well. It is a public field, so it can be read from
     * outside the class.
     */
    public boolean canProceed;

    /**
     * Filled by applyCityList; each province carries its cities and each city its counties, and
     * these nested lists are what the pickers receive.
     */
    private List<ProvinceEntity> provinceList;
    private List<CityNeiEntity> cityList;
    private List<CountyEntity> countyList;

    private String followUp = ""; // 是否追问
    private String deptName = "";// 部门名称
    /**
     * Received through the arguments and saved with the other selection keys; the department id
     * chosen later is kept in storage under "select_dept_id", not here.
     */
    private int deptId;// 部门ID
    private String proId = "";// 省ID
    private String cityId = ""; // 城市id
    private String areaId = ""; // 地区id
    /**
     * Joined as province|city|county with "|" separators, e.g. proId "P", cityId "C", areaId "0"
     * gives "P|C|0".
     */
    private String areaCode = "";// 省|市|区 编码
    private String deptTypeName = "";// 部门类别名称
    private int deptTypeId; // 部门类别ID
    private String cityName = "";// 城市名称
    private String areaName = "";// 地区名称
    /**
     * "deptlist" starts a department fetch in initView, "buredeptlist" shows only province,
     * category and department rows, and empty hides the area and department rows.
     */
    private String pageType = ""; // 页面来源
    /**
     * bureType stays null until a category result arrives; the value "bure" switches to the
     * province-only layout and to a province-only area code.
     */
    private String bureType,depName = ""; //部门类型
    private AskSubmitCallback listener;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_select_dep;
    }

    @Override
    protected void afterViewInit() {
        // Until this request succeeds, provinceList and cityList are null and the province and
        // city pickers open without a list.
        loadCityList();
    }

    @Override
    protected void initData(Bundle savedState) {
        // City, county and area code default to "0", meaning none chosen, while province and
        // department name default to empty.
        if (getArguments() != null) {
            followUp = getArguments().getString("zhuiwen", "");
            deptName = getArguments().getString("dept_name", "");
            deptId = getArguments().getInt("dept_id", 0);
            proId = getArguments().getString("proid", "");
            cityId = getArguments().getString("cityid", "0");
            areaId = getArguments().getString("areaid", "0");
            areaCode = getArguments().getString("area", "0");
            // These three names and pageType have no default and can be null; TextView.setText
            // treats null as empty text.
            deptTypeName = getArguments().getString("deptypeName");
            deptTypeId = getArguments().getInt("deptypeID", 0);
            cityName = getArguments().getString("cityName");
            areaName = getArguments().getString("areaName");
            pageType = getArguments().getString("type");
        }
    }

    @Override
    protected void initView(View rootView) {
        areaLayoutView = findView(R.id.area_layout_view);
        departmentLabelText = findView(R.id.department_label_text_view);
        cityText = findView(R.id.city_tv);
        areaText = findView(R.id.area_tv);
        depTypeText = findView(R.id.dep_type_tv);
        depText = findView(R.id.dep_tv);
        cityLayout = findView(R.id.rl_city);
        areaLayout = findView(R.id.rl_area);
        depTypeLayout = findView(R.id.rl_dep_type);
        depLayout = findView(R.id.rl_dep);
        cityLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        depTypeLayout.setOnClickListener(this);
        depLayout.setOnClickListener(this);
        nextButton = findView(R.id.select_department_nextstep);
        nextButton.setOnClickListener(this);
        // Starts in the not-ready colors; the readiness test below corrects them once the preset
        // fields are shown.
        nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
        proLayout = findView(R.id.pro_rl);
        proLayout.setOnClickListener(this);
        proNameText = findView(R.id.pro_name);
        cityText.setText(cityName);
        areaText.setText(areaName);
        // onActivityResult compares later city picks against this stored name.
        XmlUtils.getInstance(currentActivity).saveKey("ask_city_name", cityName);
        depTypeText.setText(deptTypeName);
        //根据部门选择情况更新下一步按钮
        if (TextUtils.isEmpty(depTypeText.getText().toString().trim()) || (deptTypeId == 2 && TextUtils.isEmpty(depText.getText().toString().trim()))) {
            canProceed = false;
            nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#EB5A5A"));
            canProceed = true;
        }
        //部门列表页过来的
        if ("deptlist".equals(pageType)) {
            // Builds the area code from the passed ids and sends type "1", so the callback fills
            // the department field with the first result instead of opening a picker.
            String key = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
            areaCode = proId + "|" + cityId + "|" + areaId;
            requestDepartments(false, key, areaCode, deptTypeId, "1");
        }
        //行业部门过来的
        if ("buredeptlist".equals(pageType)) {
            // For this source the department is already known, so its name is shown and its id and
            // name are stored before the readiness test runs again.
            depText.setText(deptName);
            areaLayoutView.setVisibility(View.GONE);
            departmentLabelText.setVisibility(View.VISIBLE);
            depLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            // 记录选中的部门名称
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_name", deptName);
            // 记录选中的部门id
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_id", deptId);
            //根据部门选择情况更新下一步按钮
            if (TextUtils.isEmpty(depTypeText.getText().toString().trim()) || (deptTypeId == 2 && TextUtils.isEmpty(depText.getText().toString().trim()))) {
                canProceed = false;
                nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#EB5A5A"));
                canProceed = true;
            }
        } else {
            // With no source, only the province and category rows remain visible.
            if (TextUtils.isEmpty(pageType)) {
                areaLayoutView.setVisibility(View.GONE);
                depLayout.setVisibility(View.GONE);
                departmentLabelText.setVisibility(View.GONE);
            } else {
                cityLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                areaLayoutView.setVisibility(View.VISIBLE);
                departmentLabelText.setVisibility(View.GONE);
                depLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the keys that onSaveInstanceState writes; a missing string key yields null and a
        // missing int key yields 0.
        if (savedInstanceState != null) {
            followUp = savedInstanceState.getString("zhuiwen");
            deptName = savedInstanceState.getString("dept_name");
            deptId = savedInstanceState.getInt("dept_id");
            proId = savedInstanceState.getString("proid");
            cityId = savedInstanceState.getString("city_id");
            areaId = savedInstanceState.getString("area_id");
            areaCode = savedInstanceState.getString("area");
            deptTypeName = savedInstanceState.getString("deptypeName");
            deptTypeId = savedInstanceState.getInt("deptypeID");
            cityName = savedInstanceState.getString("cityName");
            areaName = savedInstanceState.getString("areaName");
            pageType = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 province, 1 city, 2 county, 3 category, 4 department. Any other code or
        // a cancelled result only reruns the readiness test at the end.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//选择的城市
            String result = data.getStringExtra("result");
            // A new city clears the county and department fields and resets areaId to "0"; a
            // single space counts as empty once trimmed.
            cityId = data.getStringExtra("id");
            String cityName = XmlUtils.getInstance(currentActivity).getKeyStringValue("ask_city_name", " ");
            if(!cityName.equals(result)){
                areaText.setText(" ");
            }
            cityText.setText(result);
            XmlUtils.getInstance(currentActivity).saveKey("ask_city_name", result);
            areaText.setText(" ");
            depText.setText(" ");
            areaId = "0";
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {//选择的县区
            // The county id falls back to "0" when the result carries none.
            areaId = data.getStringExtra("id") != null ? data.getStringExtra("id") : "0";
            String result = data.getStringExtra("result");
            areaText.setText(result);
            depText.setText(" ");
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {//选择的部门类别
            // deptTypeId is the value the readiness test compares with 2.
            deptTypeId = data.getIntExtra("deptype", 0);
            depName = data.getStringExtra("result");
            bureType = data.getStringExtra("bure");
            //行业部门
            if ("bure".equals(bureType)) {
                cityLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                areaLayoutView.setVisibility(View.GONE);
                departmentLabelText.setVisibility(View.VISIBLE);
                depLayout.setVisibility(View.VISIBLE);
            } else {
                areaLayoutView.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                departmentLabelText.setVisibility(View.GONE);
                depLayout.setVisibility(View.GONE);
                // Clearing both keeps buildAreaCode out of the province-only branch after leaving
                // a "bure" category or the "buredeptlist" source.
                bureType = "";
                pageType = "";
            }
            String cityName = XmlUtils.getInstance(currentActivity).getKeyStringValue("ask_city_name", " ");
            if(!cityName.equals(depName)){
                depText.setText(" ");
            }
            depTypeText.setText(depName);
            // The category name in depName is also what loadDepartments passes as the request
            // type.
            XmlUtils.getInstance(currentActivity).saveKey("ask_dep_name", depName);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {//选择的部门
            String dep = data.getStringExtra("result");
            int depId = data.getIntExtra("deptid", 0);
            // The department id and name go to storage for the following step; the field text
            // feeds the readiness test.
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_id", depId);
            XmlUtils.getInstance(currentActivity).saveKey("select_dept_name", dep);
            depText.setText(dep);
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {//选择的省份
            String result = data.getStringExtra("result");
            // A new province clears city, county and department and resets both ids to "0";
            // cityList is left as it was if no province id matches.
            proId = data.getStringExtra("id");
            // The city picker offers the picked province's cities.
            if (provinceList != null) {
                for (ProvinceEntity province : provinceList) {
                    if (province.id.equals(proId)) {
                        cityList = province.city;
                    }
                }
            }
            proNameText.setText(result);
            cityText.setText(" ");
            areaText.setText(" ");
            depText.setText(" ");
            cityId = "0";
            areaId = "0";
        }
        // Reruns after every result, with the same test as initView.
        String dept_type = depTypeText.getText().toString().trim();
        String dep_name = depText.getText().toString().trim();
        if (TextUtils.isEmpty(dept_type) || (deptTypeId == 2 && TextUtils.isEmpty(dep_name))) {
            canProceed = false;
            nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#EB5A5A"));
            canProceed = true;
        }
    }

    /**
     * 点击事件
     *
     * @param v 点击项
     */
    @Override
    public void onClick(View v) {
        // When isRapidClick is true the tap is ignored and none of the actions below run.
        if (!ClickDebouncer.isRapidClick()) {
            switch (v.getId()) {
                case R.id.rl_city://选择城市
                    Intent cityIntent = new Intent(currentActivity, SelectAreaActivity.class);
                    // Without province data the picker opens with no list and no "city" mode
                    // extra.
                    if (cityList != null && cityList.size() > 0) {
                        cityIntent.putExtra("city_list", (Serializable) cityList);
                        cityIntent.putExtra("city", "city");
                    }
                    startActivityForResult(cityIntent, 1);
                    break;
                case R.id.rl_area://选择区县
                    // Counties are found by matching the city field text against each city name,
                    // and the last match wins. If there is no match or no city list, a toast asks
                    // for a city and no picker opens.
                    countyList = new ArrayList<CountyEntity>();
                    if (cityList != null && cityList.size() > 0) {
                        for (int i = 0; i < cityList.size(); i++) {
                            CityNeiEntity city = cityList.get(i);
                            if (cityText.getText().toString().trim().equals(city.name)) {
                                countyList = city.county;
                            }
                        }
                    }
                    Intent areaIntent = new Intent(currentActivity, SelectAreaActivity.class);
                    if (countyList != null && countyList.size() > 0) {
                        areaIntent.putExtra("area_list", (Serializable) countyList);
                        areaIntent.putExtra("city", "area");
                        startActivityForResult(areaIntent, 2);
                    } else {
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.select_prefecture_level_city_state));
                    }
                    break;
                case R.id.rl_dep_type://选择部门类别
                    // Categories are fetched on each tap, and the picker opens from the success
                    // callback under request code 3.
                    String keyStr = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
                    requestDepTypes(keyStr);
                    break;
                case R.id.rl_dep: //选择部门
                    // A category must be chosen first; loadDepartments also skips the request
                    // while proId is empty.
                    String deptype = depTypeText.getText().toString().trim();
                    if (StringUtils.isEmpty(deptype)) {
                        showToast("请选择部门分类");
                        return;
                    }
                    loadDepartments(false);
                    break;
                case R.id.pro_rl://获取省名称
                    Intent proIntent = new Intent(currentActivity, SelectAreaActivity.class);
                    if (provinceList != null && provinceList.size() > 0) {
                        proIntent.putExtra("pro_list", (Serializable) provinceList);
                        proIntent.putExtra("city", "pro");
                    }
                    startActivityForResult(proIntent, 0);
                    break;
                case R.id.select_department_nextstep://进入填写诉求内容界面
                    // When allowed, the first department for the current area is selected
                    // automatically if none was chosen, and the listener is notified. The area code
                    // is saved even when the button is disabled.
                    if (canProceed) {
                        if (TextUtils.isEmpty(depText.getText().toString().trim())) {
                            loadDepartments(true);
                        } else if (listener != null){
                            listener.onDepartmentSelected(true);
                        }
                    }
                    // Runs on every tap of the button, whether or not canProceed is true.
                    XmlUtils.getInstance(currentActivity).saveKey("selectdep_area", areaCode);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each of the three stored requests when the fragment is destroyed.
        cancelApiRequest(cityRequest);
        cancelApiRequest(depTypeRequest);
        cancelApiRequest(depRequest);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onActivityCreated reads back.
        outState.putString("zhuiwen", followUp);
        outState.putString("dept_name", deptName);
        outState.putInt("dept_id", deptId);
        outState.putString("proid", proId);
        outState.putString("city_id", cityId);
        outState.putString("area_id", areaId);
        outState.putString("area", areaCode);
        outState.putString("deptypeName", deptTypeName);
        outState.putInt("deptypeID", deptTypeId);
        outState.putString("cityName", cityName);
        outState.putString("areaName", areaName);
        outState.putString("type", pageType);
    }

    /****
     * 加载部门
     */
    private void loadDepartments(boolean auto) {
        // Sends nothing while proId or the category text is empty, for example before province
        // data has arrived. depName is passed as the type and stays null until a category result
        // arrives in this fragment.
        String key = XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
        if (!StringUtils.isEmpty(proId) && !StringUtils.isEmpty(depTypeText.getText().toString().trim())) {
            buildAreaCode();
            requestDepartments(auto, key, areaCode, deptTypeId, depName);
        }
    }

    private void buildAreaCode() {
        // If either id is empty, both are reset to "0". Example: proId "P", cityId "C", areaId ""
        // gives "P|0|0".
        if (StringUtils.isEmpty(areaId) || StringUtils.isEmpty(cityId)) {
            areaId = "0";
            cityId = "0";
        }
        // A "bure" category or the "buredeptlist" source sends the province alone, with zeros for
        // city and county.
        if ("bure".equals(bureType) || "buredeptlist".equals(pageType)) {
            areaCode = proId + "|" + "0" + "|" + "0";
        } else {
            areaCode = proId + "|" + cityId + "|" + areaId;
        }
    }

    /***
     * 加载城市名称
     */
    private void loadCityList() {
        // A successful response goes to applyCityList; a failure shows the load-failed toast and
        // leaves the lists null.
        cityRequest = CTMediaCloudRequest.getInstance().requestAskCitylist(BaseAppEntity.class,
                new CmsSubscriber<BaseAppEntity>(currentActivity) {

                    @Override
                    public void onSuccess(BaseAppEntity returnData) {
                        applyCityList(returnData);
                    }

                    @Override
                    public void onFailure(String code) {
                        ToastUtils.show(getContext(), getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Unlike the readiness test, this needs both fields to be non-blank whatever the category id.
     */
    public boolean isDepartmentSelected() {
        boolean depTypeText = !TextUtils.isEmpty(this.depTypeText.getText().toString().trim());
        boolean depText = !TextUtils.isEmpty(this.depText.getText().toString().trim());
        return depTypeText && depText;
    }

    /**
     * A null response leaves provinceList, cityList and proId unchanged. Every pass of the loop
     * reads index 0, so proId and cityList start from the first province until another is picked.
     * An empty app list leaves cityList as a new empty list and proId unchanged.
     */
    private void applyCityList(BaseAppEntity ent) {
        if (ent != null) {
            provinceList = ent.app;
            cityList = new ArrayList<CityNeiEntity>();
            for (int i = 0; i < provinceList.size(); i++) {
                ProvinceEntity city = provinceList.get(0);
                proId = city.id;
                cityList = city.city;
            }
        }
    }

    /****
     * 获取选择的部门
     */
    private void requestDepartments(boolean auto, String key, String areaCode, int depTypeId, final String type) {
        // Sends a department list request. With auto set (no department chosen), the first
        // returned department is stored as the selection and nothing is shown. With type "1", the first department fills the
        // field. Otherwise the list opens in the picker under request code 4.
        depRequest = CTMediaCloudRequest.getInstance().requestDeplist(key, areaCode, depTypeId, type, DepTypeEntity.class,
                new CmsSubscriber<DepTypeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(DepTypeEntity depTypeEntity) {
                        // The auto path needs a non-null, non-empty list; otherwise the code falls
                        // through to the type handling below.
                        if (auto && depTypeEntity != null && depTypeEntity.app != null && depTypeEntity.app.size() != 0) {
                            int deptid;
                            //自动选中第一个部门
                            String dep = "";
                            // The first entry in server order becomes the selection.
                            DepTypeEntity depEnt = depTypeEntity.app.get(0);
                            deptid = depEnt.dept_id;
                            dep = depEnt.dept_name;
                            XmlUtils.getInstance(currentActivity).saveKey("select_dept_id", deptid);
                            XmlUtils.getInstance(currentActivity).saveKey("select_dept_name", dep);
                            if (listener != null){
                                listener.onDepartmentSelected(true);
                            }
                            // Returns before the area code is saved at the end of the callback.
                            return;
                        }
                        // The type is "1" only on the initView path for the "deptlist" source.
                        if (("1").equals(type)) {
                            if (depTypeEntity.app.size() > 0) {
                                DepTypeEntity entitys = depTypeEntity.app.get(0);
                                depText.setText(entitys.dept_name);
                                XmlUtils.getInstance(currentActivity).saveKey("select_dept_name", entitys.dept_name);
                                XmlUtils.getInstance(currentActivity).saveKey("select_dept_id", entitys.dept_id);
                                String depType = depTypeText.getText().toString().trim();
                                String dep = depText.getText().toString().trim();
                                // Same readiness test as elsewhere, now run after the department
                                // field is filled.
                                if (TextUtils.isEmpty(depType) || (deptTypeId == 2 && TextUtils.isEmpty(dep))) {
                                    canProceed = false;
                                    nextButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                                    DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#E6E6E6"));
                                } else {
                                    nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                                    DrawableUtils.setSolidColor((GradientDrawable) nextButton.getBackground(), Color.parseColor("#EB5A5A"));
                                    canProceed = true;
                                }
                            }
                        } else {
                            // Any other type opens the picker with the whole list, and its result
                            // comes back under request code 4.
                            if (depTypeEntity != null) {
                                List<DepTypeEntity> deps = depTypeEntity.app;
                                Intent cityIntent = new Intent(currentActivity, SelectAreaActivity.class);
                                cityIntent.putExtra("city", "dep");
                                cityIntent.putExtra("dep", (Serializable) deps);
                                startActivityForResult(cityIntent, 4);
                            }
                        }
                        // Saves the fragment's areaCode field, which is set before this request is
                        // sent, not the parameter of the same name.
                        XmlUtils.getInstance(currentActivity).saveKey("selectdep_area", SelectDepartmentFragment.this.areaCode);
                    }

                    @Override
                    public void onFailure(String code) {
                        ToastUtils.show(getContext(), getString(R.string.load_fail));
                    }
                });
    }

    /****
     * 获取部门类别
     */
    private void requestDepTypes(String key) {
        depTypeRequest = CTMediaCloudRequest.getInstance().requestDepTypelist(key, DepTypeEntity.class,
                new CmsSubscriber<DepTypeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(DepTypeEntity depTypeEntity) {
                        // A null response opens nothing; otherwise the picker's result comes back
                        // under request code 3.
                        if (depTypeEntity != null) {
                            List<DepTypeEntity> list = depTypeEntity.app;
                            Intent cityIntent = new Intent(currentActivity, SelectAreaActivity.class);
                            cityIntent.putExtra("city", "dep_type");
                            cityIntent.putExtra("dep_type_list", (Serializable) list);
                            startActivityForResult(cityIntent, 3);
                        }
                    }

                    @Override
                    public void onFailure(String code) {
                        ToastUtils.show(getContext(), getString(R.string.load_fail));
                    }
                });
    }

    /**
     * The listener is called with true when the next button finds a department already chosen or
     * auto selection picks the first one; while it is null, nothing is notified.
     */
    public void setListener(AskSubmitCallback listener) {
        this.listener = listener;
    }
}
