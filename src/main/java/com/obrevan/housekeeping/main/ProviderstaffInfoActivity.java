/*
 * Shows the service staff profile held by HousekeepingApplication, lets each row be edited in a
 * dialog, and posts the whole record back to the server. onCreate binds the rows and fills them
 * from that staff object. Each edit dialog writes its confirmed value both into the matching
 * TextView and into the same info object. The right-hand title action runs uploadHead, which first
 * uploads a newly picked head photo, if any, and stores its returned path in info. It then calls
 * save, which checks the fields and encodes them as a request body; a successful post stores info
 * back into the application and sets a refresh flag in shared preferences.
 */
package com.obrevan.housekeeping.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.SpUtils;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.photo.PhotosActivity;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.db.dict.DictServer;
import com.huaweiji.healson.db.dict.Dictionary;
import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.dialog.ConfirmDialogFrg;
import com.huaweiji.healson.dialog.ListConfirmDialogFrg;
import com.huaweiji.healson.dialog.SimpleConfirmListener;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.CalendarUtils;
import com.huaweiji.healson.util.PatternUtil;
import com.huaweiji.healson.util.StrUtils;
import com.hwdt.htoh.nurse.upload.AttachBean;
import com.hwdt.htoh.nurse.upload.UploadSingle;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for every profile row. It relies on inherited helpers for the title
 * bar, toasts and the loading indicator.
 */
public class ProviderstaffInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView headImage;
    private TextView seqNOText;
    private TextView positionText;
    private TextView realNameText;
    private TextView phoneNumText;
    private TextView birthdayText;
    private TextView sexText;
    private TextView idCardText;
    private TextView addressText;
    private TextView nationText;
    private TextView literacyText;
    /**
     * Despite their names, these three fields hold the displayed TextViews, not the values; the
     * values themselves live in info.
     */
    private TextView weight;
    private TextView height;
    private TextView maritalstatus;
    /**
     * 个人信息
     */
    public JzProviderStaffDto info;

    /**
     * 字典
     */
    private DictServer dictServer;
    /**
     * 选中的头像图片路径
     */
    private String checkPicPath;
    /**
     * Request code that onActivityResult matches to recognise the reply from the photo picker.
     */
    private static final int requestCheckPhoto = 101;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Backs the birthday picker. initCalendar sets it and dateSetListener moves it, so the picker
     * reopens at the last chosen date.
     */
    private Calendar calendar;

    /**
     * Created lazily by initLoader and reused for every later save.
     */
    private Loader<EmptyRequest> submitLoader;
    private UserCache user;
    private Loader<JzProviderStaffDto> recordLoader;
    /**
     * Preferences handle whose refresh flag is set after a successful save.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_work_info);
        sp = SpUtils.getRefrshShare(this);
        setActivityTitle("个人资料");
        registerBackBtn();

        // The title action starts the upload-then-save chain rather than calling save directly, so
        // a newly picked photo is sent before the record.
        setActivityRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadHead();
            }
        });
        dictServer = DictServer.getInstance(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        // The default head drawable is shown while loading, for an empty URI and on failure;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.normalhead)
                .showImageForEmptyUri(R.drawable.normalhead).showImageOnFail(R.drawable.normalhead)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // init must run before fillDate, because fillDate writes into the TextViews that init
        // looks up.
        init();
        fillDate();
    }

    /**
     * Looks up each value TextView and registers this activity on the row container around it; ids
     * come in tv_ and rl_ pairs per field.
     */
    private void init() {
        headImage = (ImageView) findViewById(R.id.iv_head);
        findViewById(R.id.rl_head).setOnClickListener(this);
        seqNOText = (TextView) findViewById(R.id.tv_seqNO);
        findViewById(R.id.rl_seqNO).setOnClickListener(this);
        positionText = (TextView) findViewById(R.id.tv_position);
        findViewById(R.id.rl_position).setOnClickListener(this);
        realNameText = (TextView) findViewById(R.id.tv_real_name);
        findViewById(R.id.rl_real_name).setOnClickListener(this);
        phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
        findViewById(R.id.rl_phone_num).setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.tv_sex);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        idCardText = (TextView) findViewById(R.id.tv_idCard);
        findViewById(R.id.rl_idCard).setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.rl_address).setOnClickListener(this);
        nationText = (TextView) findViewById(R.id.tv_nation);
        findViewById(R.id.rl_nation).setOnClickListener(this);
        literacyText = (TextView) findViewById(R.id.tv_literacy);
        findViewById(R.id.rl_literacy).setOnClickListener(this);
        weight = (TextView) findViewById(R.id.tv_weight);
        findViewById(R.id.rl_weight).setOnClickListener(this);
        height = (TextView) findViewById(R.id.tv_height);
        findViewById(R.id.rl_height).setOnClickListener(this);
        maritalstatus = (TextView) findViewById(R.id.tv_maritalstatus);
        findViewById(R.id.rl_maritalstatus).setOnClickListener(this);
    }

    /**
     * Reads the staff record once. When it is null no row is filled, calendar stays unset and
     * onClick refuses every edit.
     */
    private void fillDate() {
        info = HousekeepingApplication.getProviderStaffDto();
        if (info != null) {
            if (info.getHeadPhotoURL() != null) {
                // The stored head path is relative and is appended to the server base before
                // loading; a null path leaves the placeholder from options.
                imageLoader.displayImage("http://203.0.113.10:8090/cms-web" + info.getHeadPhotoURL(), headImage, options);
            }
            seqNOText.setText(StrUtils.defIfNull(info.getSeqNO(), ""));
            // Coded fields (position, marital status, nation, literacy) hold dictionary codes in
            // info. queryCodeName turns each code into its display name under the given dictionary
            // title, and the picker dialogs list entries under the same titles.
            String position = dictServer.queryCodeName("GWZC", info.getPostType());
            positionText.setText(StrUtils.defIfNull(position, ""));
            realNameText.setText(StrUtils.defIfNull(info.getName(), ""));
            phoneNumText.setText(StrUtils.defIfNull(info.getPhoneNum(), ""));
            birthdayText.setText(StrUtils.defIfNull(info.getBirthday(), ""));
            // Sex is stored as an Integer code and rendered through getSexStr, with an empty
            // default for unknown codes.
            sexText.setText(getSexStr(info.getSex(), ""));
            idCardText.setText(StrUtils.defIfNull(info.getIdCard(), ""));
            addressText.setText(StrUtils.defIfNull(info.getAddress(), ""));
            weight.setText(StrUtils.defIfNull(info.getWeight(), ""));
            height.setText(StrUtils.defIfNull(info.getHeight(), ""));
            String marital = dictServer.queryCodeName("HYZK", info.getMaritalStatus());
            maritalstatus.setText(StrUtils.defIfNull(marital, ""));
            String nation = dictServer.queryCodeName("MZ", info.getNation());
            nationText.setText(StrUtils.defIfNull(nation, ""));
            String literacy = dictServer.queryCodeName("WHJYCD", info.getLiteracy());
            literacyText.setText(StrUtils.defIfNull(literacy, ""));
            // Reached only when info is non-null, which the birthday picker depends on since
            // calendar is created here.
            initCalendar();
        }
    }

    @Override
    public void onClick(View v) {

        // Every handler sits behind this check: the field handlers read and write info, and
        // chooseTime needs calendar, which exists only when info did.
        if (info == null) {
            showToast("服务人员信息不完整");
        } else {
            switch (v.getId()) {
            case R.id.rl_head:
                choosePic();
                break;
            case R.id.rl_real_name:
                showNameDialog();
                break;
            case R.id.rl_position:
                showPositionDialog();
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
            case R.id.rl_birthday:
                chooseTime();
                break;
            case R.id.rl_height:
                chooseHeight();
                break;
            case R.id.rl_weight:
                chooseWeight();
                break;
            case R.id.rl_idCard:
                showIdCardDialog();
                break;
            case R.id.rl_address:
                showAddressDialog();
                break;
            case R.id.rl_nation:
                showNationDialog();
                break;
            case R.id.rl_literacy:
                showLiteracyDialog();
                break;
            case R.id.rl_maritalstatus:
                chooseMaritalstatus();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 获得性别字符串
     * 
     * @param sex 性别，0 男，1 女
     * @param def 默认值
     * @return 性别字符串
     */
    private String getSexStr(Integer sex, String def) {
        // Maps 0 to the male label and 1 to the female label. Null or any other number, for
        // example 2, returns def unchanged.
        if (sex != null) {
            if (sex == 0) {
                def = "男";
            } else if (sex == 1) {
                def = "女";
            }
        }
        return def;
    }

    /**
     * 选择图片
     */
    private void choosePic() {
        // Opens the photo picker with a limit of one selection; the result comes back to
        // onActivityResult under requestCheckPhoto.
        Intent intent = new Intent(this, PhotosActivity.class);
        intent.putExtra("max", 1);
        startActivityForResult(intent, requestCheckPhoto);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCheckPhoto) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its selected paths under checked_urls; only the first is
                // used, matching the limit of 1 set in choosePic.
                List<String> checkedPhotos = data.getStringArrayListExtra("checked_urls");
                if (!checkedPhotos.isEmpty() && checkedPhotos.get(0) != null) {
                    // The path is only remembered and previewed here; the upload waits until the
                    // save action runs uploadHead.
                    checkPicPath = checkedPhotos.get(0);
                    imageLoader.displayImage("file://" + checkPicPath, headImage, options);
                }
            }
        }
    }

    /**
     * 选择时间
     */
    private void chooseTime() {
        // Opens on the date held in calendar, which is the stored birthday, the 1980 default, or
        // the last date picked. Months are zero-based, as in Calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(ProviderstaffInfoActivity.this, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Sets a lower bound of 1 January 1900. Any exception while setting it is only logged, and
        // the dialog still opens without the bound.
        try {
            DatePicker datePicker = datePickerDialog.getDatePicker();
            Calendar min = Calendar.getInstance();
            min.set(Calendar.YEAR, 1900);
            min.set(Calendar.MONTH, 0);
            min.set(Calendar.DATE, 1);
            datePicker.setMinDate(min.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        datePickerDialog.show();
    }

    /**
     * Writes the chosen date into the shared calendar first and then formats that calendar, so the
     * stored birthday string and the next picker start agree.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // 修改日历控件的年，月，日
            // 这里的year,monthOfYear,dayOfMonth的值与DatePickerDialog控件设置的最新值一致
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // 将选择的日期显示到TextView中
            String date = CalendarUtils.getCalendarDayFormart(calendar);
            birthdayText.setText(date);
            // The change stays in memory. save sends it only if PatternUtil.isBirthdayValue
            // accepts the formatted string.
            info.setBirthday(date);
        };
    };

    /**
     * Edits the name. A blank or whitespace-only entry keeps the dialog open with a prompt; an
     * accepted entry is stored untrimmed.
     */
    private void showNameDialog() {
        final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
        dialogFrg.setTitle("请输入姓名");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.dialog_nurse_worker_input_single, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText(StrUtils.defIfNull(info.getName(), ""));
        dialogFrg.setContentView(view);
        dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                String name = nameEdit.getText().toString();
                if ("".equals(name.trim())) {
                    showToast("请输入姓名");
                } else {
                    realNameText.setText(name);
                    info.setName(name);
                    dialog.dismiss();
                }
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "RealNameFrg");
    }

    /**
     * Accepts the entry only when PatternUtil.isSeqNO passes. Otherwise the dialog stays open with
     * a hint naming digits, English letters, underscore and hyphen.
     */
    private void showSeqNODialog() {
        final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
        dialogFrg.setTitle("请输入护理人员编号");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.dialog_nurse_worker_input_single, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText(StrUtils.defIfNull(info.getSeqNO(), ""));
        dialogFrg.setContentView(view);
        dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                String name = nameEdit.getText().toString();
                if (PatternUtil.isSeqNO(name) == false) {
                    showToast("请输入正确的编号，数字、英文字母和_-");
                } else {
                    seqNOText.setText(name);
                    info.setSeqNO(name);
                    dialog.dismiss();
                }
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "SeqNOFrg");
    }

    private void showSexDialog() {
        final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
        dialogFrg.setTitle("选择性别");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.dialog_nurse_worker_sex_radio, null);
        final RadioButton maleRadio = (RadioButton) view.findViewById(R.id.rb_male);
        final RadioButton femaleRadio = (RadioButton) view.findViewById(R.id.rb_female);
        Integer sex = info.getSex();
        // Preselects female only when the stored code is 1; null, 0 or any other code start on
        // male.
        if (sex != null && sex == 1) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        }
        dialogFrg.setContentView(view);
        dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                boolean isMale = maleRadio.isChecked();
                boolean isFemale = femaleRadio.isChecked();
                // With neither button checked the dialog stays open with a prompt. Otherwise male
                // maps to 0 and female to 1, the same codes that getSexStr and save use.
                if (isMale == false && isFemale == false) {
                    showToast("请选择性别");
                } else {
                    if (isMale == true) {
                        sexText.setText("男");
                        info.setSex(0);
                    } else {
                        sexText.setText("女");
                        info.setSex(1);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "SexFrg");
    }

    /**
     * Single-choice list over dictionary entries, shared by the four code pickers. The selection
     * has two sources: the initial code string checked, and checkArray, where 1 marks the chosen
     * row. The first tap clears checked; from then on only checkArray drives the radios and
     * getChecked.
     */
    private class CodeAdapter extends BaseAdapter {

        private List<Dictionary> codes;
        private String checked;
        /**
         * Parallel to codes. After any tap exactly one slot holds 1.
         */
        private int[] checkArray;

        /**
         * Example: for codes numbered A, B and C with checked B, checkArray becomes [0,1,0]. A
         * checked code that is not in the list leaves all zeros, so getChecked returns null until
         * a row is tapped.
         */
        public CodeAdapter(List<Dictionary> codes, String checked) {
            this.codes = codes;
            checkArray = new int[codes.size()];
            this.checked = checked;
            for (int i = 0; i < codes.size(); i++) {
                if (codes.get(i).getCodeNo().equals(checked)) {
                    checkArray[i] = 1;
                }
            }
        }

        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // View-holder reuse: a recycled row keeps its ViewHolder in the view tag, so only its
            // text, radio state and click listener are bound again.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_checked, parent, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.checkRadio = (RadioButton) view.findViewById(R.id.rb_check);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            Dictionary code = codes.get(position);
            holder.titleText.setText(code.getCodeName());
            // Until the first tap the radio follows the code comparison; after it, checked is null
            // and checkArray decides.
            if (checked != null) {
                holder.checkRadio.setChecked(code.getCodeNo().equals(checked));
            } else {
                holder.checkRadio.setChecked(checkArray[position] == 1);
            }
            // The listener sits on the row's content layout. It clears every slot, marks this
            // position and redraws the list, so tapping row 2 of 4 leaves [0,0,1,0].
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < checkArray.length; i++) {
                        checkArray[i] = 0;
                    }
                    checked = null;
                    checkArray[position] = 1;
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        /**
         * Returns the first marked entry, or null when none is marked; the pickers treat null as
         * clearing the field.
         */
        public Dictionary getChecked() {
            for (int i = 0; i < checkArray.length; i++) {
                if (checkArray[i] == 1) {
                    return codes.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Position picker over the same dictionary title fillDate uses for this row, with the current
     * post type preselected.
     */
    private void showPositionDialog() {
        final ListConfirmDialogFrg dialogFrg = new ListConfirmDialogFrg();
        dialogFrg.setTitle("选择职位");
        final List<Dictionary> dicts = dictServer.queryByTitle("GWZC");
        final CodeAdapter codeAdapter = new CodeAdapter(dicts, info.getPostType());
        dialogFrg.setAdapter(codeAdapter);
        dialogFrg.setListener(new SimpleConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                Dictionary dictionary = codeAdapter.getChecked();
                // Confirm stores the chosen code in info and its name in the row. With nothing
                // chosen both are cleared, and the dialog closes in either case.
                if (dictionary != null) {
                    positionText.setText(StrUtils.defIfNull(dictionary.getCodeName(), ""));
                    info.setPostType(dictionary.getCodeNo());
                } else {
                    positionText.setText("");
                    info.setPostType(null);
                }
                dialog.dismiss();
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "PositionFrg");
    }

    /**
     * Same flow as showPositionDialog, applied to the nation code.
     */
    private void showNationDialog() {
        final ListConfirmDialogFrg dialogFrg = new ListConfirmDialogFrg();
        dialogFrg.setTitle("选择民族");
        final List<Dictionary> dicts = dictServer.queryByTitle("MZ");
        final CodeAdapter codeAdapter = new CodeAdapter(dicts, info.getNation());
        dialogFrg.setAdapter(codeAdapter);
        dialogFrg.setListener(new SimpleConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                Dictionary dictionary = codeAdapter.getChecked();
                if (dictionary != null) {
                    nationText.setText(StrUtils.defIfNull(dictionary.getCodeName(), ""));
                    info.setNation(dictionary.getCodeNo());
                } else {
                    nationText.setText("");
                    info.setNation(null);
                }
                dialog.dismiss();
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "NatioinFrg");
    }
    /**
     * Same flow as showPositionDialog, applied to the marital status code.
     */
    private void chooseMaritalstatus() {
        final ListConfirmDialogFrg dialogFrg = new ListConfirmDialogFrg();
        dialogFrg.setTitle("选择婚姻状况");
        final List<Dictionary> dicts = dictServer.queryByTitle("HYZK");
        final CodeAdapter codeAdapter = new CodeAdapter(dicts, info.getMaritalStatus());
        dialogFrg.setAdapter(codeAdapter);
        dialogFrg.setListener(new SimpleConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                Dictionary dictionary = codeAdapter.getChecked();
                if (dictionary != null) {
                    maritalstatus.setText(StrUtils.defIfNull(dictionary.getCodeName(), ""));
                    info.setMaritalStatus(dictionary.getCodeNo());
                } else {
                    maritalstatus.setText("");
                    info.setMaritalStatus(null);
                }
                dialog.dismiss();
            }
        });
    dialogFrg.show(this.getSupportFragmentManager(), "LiteracyFrg");
    }
    /**
     * Same flow as showPositionDialog, applied to the literacy code.
     */
    private void showLiteracyDialog() {
        final ListConfirmDialogFrg dialogFrg = new ListConfirmDialogFrg();
        dialogFrg.setTitle("选择文化程度");
        final List<Dictionary> dicts = dictServer.queryByTitle("WHJYCD");
        final CodeAdapter codeAdapter = new CodeAdapter(dicts, info.getLiteracy());
        dialogFrg.setAdapter(codeAdapter);
        dialogFrg.setListener(new SimpleConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                Dictionary dictionary = codeAdapter.getChecked();
                if (dictionary != null) {
                    literacyText.setText(StrUtils.defIfNull(dictionary.getCodeName(), ""));
                    info.setLiteracy(dictionary.getCodeNo());
                } else {
                    literacyText.setText("");
                    info.setLiteracy(null);
                }
                dialog.dismiss();
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "LiteracyFrg");
    }
    /**
     * Height is taken as free text with no check, and an empty entry is accepted here. save then
     * stops with a toast if StrUtils.isEmpty reports the height empty.
     */
    private void chooseHeight() {
        final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
        dialogFrg.setTitle("请输入身高");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.dialog_nurse_worker_input_large_single, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText(StrUtils.defIfNull(info.getHeight(), ""));
        dialogFrg.setContentView(view);
        dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                String name = nameEdit.getText().toString();
                height.setText(name);
                info.setHeight(name);
                dialog.dismiss();
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "IdCardFrg");
    }
    /**
     * Same free-text flow as chooseHeight, for weight; save enforces the non-empty rule.
     */
    private void chooseWeight() {
        final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
        dialogFrg.setTitle("请输入体重");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.dialog_nurse_worker_input_large_single, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText(StrUtils.defIfNull(info.getWeight(), ""));
        dialogFrg.setContentView(view);
        dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                String name = nameEdit.getText().toString();
                weight.setText(name);
                info.setWeight(name);
                dialog.dismiss();
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "IdCardFrg");
    }
    private void showIdCardDialog() {
        final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
        dialogFrg.setTitle("请输入身份证号");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.dialog_nurse_worker_input_large_single, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText(StrUtils.defIfNull(info.getIdCard(), ""));
        dialogFrg.setContentView(view);
        dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                String name = nameEdit.getText().toString();
                // The ID number must pass PatternUtil.isIdCard before it is stored; otherwise the
                // dialog stays open with a prompt.
                if (PatternUtil.isIdCard(name) == false) {
                    showToast("请输入正确的身份证号码");
                } else {
                    idCardText.setText(name);
                    info.setIdCard(name);
                    dialog.dismiss();
                }
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "IdCardFrg");
    }

    private void showAddressDialog() {
        final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
        dialogFrg.setTitle("请输入家庭住址");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.dialog_nurse_worker_input_large_single, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText(StrUtils.defIfNull(info.getAddress(), ""));
        dialogFrg.setContentView(view);
        dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                // Unlike the name dialog, the address is trimmed before both the empty check and
                // storage, so "  x  " is saved as "x".
                String name = nameEdit.getText().toString().trim();
                if ("".equals(name)) {
                    showToast("请输入家庭住址！");
                } else {
                    addressText.setText(name);
                    info.setAddress(name);
                    dialog.dismiss();
                }
            }
        });
        dialogFrg.show(this.getSupportFragmentManager(), "IdCardFrg");
    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        // Starts from the current time, then overwrites year, month and day. The defaults are 15
        // June 1980; the month value is 5 because Calendar months are zero-based.
        calendar = Calendar.getInstance();
        int year = 1980;
        int monthOfYear = 5;
        int dayOfMonth = 15;
        try {
            if (info != null) {
                // A birthday such as "1992-03-07" splits into 1992, 2 and 7. A null, short or
                // non-numeric value throws inside the try. Parts parsed before the failure keep
                // their new values and the rest keep the defaults.
                String[] date = info.getBirthday().split("-");
                year = Integer.parseInt(date[0]);
                // The stored month is one-based and Calendar's is zero-based, hence the minus one.
                monthOfYear = Integer.parseInt(date[1]) - 1;
                dayOfMonth = Integer.parseInt(date[2]);
            }
        } catch (Exception e) {
        }
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    /**
     * 保存
     */
    private void save() {
        // Nothing is sent, and no message is shown, unless info has both an id and a uid.
        if (info != null && info.getId() != null && info.getUid() != null) {
            // Builds a key=value body joined by '&', URL-encoding the text values. Required fields
            // stop the save with a toast at the first failure, in the order name, sex, phone,
            // height, weight. Optional fields are appended only when present or valid.
            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(info.getId());
            sb.append("&uid=").append(info.getUid());
            if (StrUtils.isEmpty(info.getName())) {
                showToast("服务人员姓名不能为空");
                return;
            }
            sb.append("&name=").append(encodeParam(info.getName()));
            // Only the codes 0 and 1 pass, matching the codes written by the sex dialog.
            if (info.getSex() == null || (info.getSex() != 0 && info.getSex() != 1)) {
                showToast("请选择性别");
                return;
            }
            sb.append("&sex=").append(info.getSex());
            if (StrUtils.isBlank(info.getPhoneNum())) {
                showToast("手机号码不能为空");
                return;
            }
            sb.append("&phoneNum=").append(encodeParam(info.getPhoneNum()));
            // A birthday that PatternUtil.isBirthdayValue rejects is left out of the body instead
            // of blocking the save.
            if (PatternUtil.isBirthdayValue(info.getBirthday())) {
                sb.append("&birthday=").append(encodeParam(info.getBirthday()));
            }
            if (StrUtils.isEmpty(info.getHeight())) {
                showToast("身高不能为空");
                return;
            }
            sb.append("&height=").append(encodeParam(info.getHeight()));
            if (StrUtils.isEmpty(info.getWeight())) {
                showToast("体重不能为空");
                return;
            }
            sb.append("&weight=").append(encodeParam(info.getWeight()));
            // Likewise, an ID number failing PatternUtil.isIdCard is omitted rather than reported.
            if (PatternUtil.isIdCard(info.getIdCard())) {
                sb.append("&idCard=").append(encodeParam(info.getIdCard()));
            }

            // Blank optional codes and text are omitted from the body.
            if (StrUtils.isBlank(info.getAddress()) == false) {
                sb.append("&address=").append(encodeParam(info.getAddress()));
            }
            if (StrUtils.isBlank(info.getNation()) == false) {
                sb.append("&nation=").append(encodeParam(info.getNation()));
            }
            if (StrUtils.isBlank(info.getLiteracy()) == false) {
                sb.append("&literacy=").append(encodeParam(info.getLiteracy()));
            }
            if (StrUtils.isBlank(info.getPostType()) == false) {
                sb.append("&postType=").append(encodeParam(info.getPostType()));
            }
            if (StrUtils.isBlank(info.getMaritalStatus()) == false) {
                sb.append("&maritalStatus=").append(encodeParam(info.getMaritalStatus()));
            }

            // After a successful upload this is the path just returned by UploadSingle; otherwise
            // the previously stored path is sent again.
            if (StrUtils.isBlank(info.getHeadPhotoURL()) == false) {
                sb.append("&headPhotoURL=").append(encodeParam(info.getHeadPhotoURL()));
            }

            // The loader must exist before the post below; initLoader creates it only once.
            initLoader();
            String url = "http://203.0.113.10:8090/cms-web/admin/housekeeping/staff/update";
            LoadConfig config = LoadConfig.getInstance().setCheckLogin(true).setCache(false);
            // This showLoading is matched by dismissLoading in both loader callbacks.
            showLoading();
            submitLoader.loadAssessByPostAsync(url, sb.toString(), this, config);
        }
    }

    /**
     * Encodes as UTF-8 form data, for example "a b&c" becomes "a+b%26c". If UTF-8 were
     * unsupported, the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 初始化提交
     */
    private void initLoader() {
        if (submitLoader == null) {
            // On success the edited info becomes the application's staff record and the refresh
            // flag is set; the activity itself stays open.
            submitLoader = new Loader<EmptyRequest>(this) {
                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    HousekeepingApplication.setProviderStaffDto(info);
                    SpUtils.refreshSetting(sp, true);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    // The error text from the loader is shown to the user as it is.
                    showToast(error);
                }
            };
        }
    }

    /**
     * 上传头像
     */
    public void uploadHead() {
        // Uses the same id and uid guard as save, so nothing happens without them. With a picked
        // photo, save runs only from the upload's success callback; an upload error shows a toast
        // and skips the save. Without a photo it saves directly.
        if (info != null && info.getId() != null && info.getUid() != null) {
            if (checkPicPath != null) {
                showLoading();
                UploadSingle single = new UploadSingle(new UploadSingle.UploadListener() {

                    @Override
                    public void onSucess(AttachBean bean) {
                        dismissLoading();
                        // Must come before save so that the new headPhotoURL is included in the
                        // request body.
                        info.setHeadPhotoURL(bean.getPath());
                        save();
                    }

                    @Override
                    public void onError(String error) {
                        dismissLoading();
                        showToast(error);
                    }
                }, getApplicationContext());
                showLoading();
                single.begin(checkPicPath);
            } else {
                save();
            }
        }
    }

    /**
     * Caches the title, radio and content views of one item_dialog_checked row for
     * CodeAdapter.getView.
     */
    private static class ViewHolder {
        private TextView titleText;
        private RadioButton checkRadio;
        private LinearLayout contentLayout;
    }
}
