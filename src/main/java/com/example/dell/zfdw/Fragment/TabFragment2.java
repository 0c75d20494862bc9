/*
 * Drives the profile tab: it shows the stored user name and avatar, opens the profile, password,
 * address and about screens, logs out, and replaces the avatar from the gallery or the camera.
 * initView copies the token, user id, name and avatar URL out of SharedPreferencesUtil, and the
 * upload request later reuses them. Tapping the avatar checks storage permission and then opens a
 * bottom dialog. The dialog's buttons report back through the same onClick, so the dialog must
 * exist before they call dismiss. Each picker or camera result comes back in onActivityResult,
 * which sets files, previews the image with Glide and calls UpImages.
 */
package com.example.dell.zfdw.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dell.zfdw.Activity.AboutActivity;
import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Activity.ModifyPasswordActivity;
import com.example.dell.zfdw.Activity.PersonalInformationActivity;
import com.example.dell.zfdw.Activity.ReceivingAddressListActivity;
import com.example.dell.zfdw.Base.BaseFragment1;
import com.example.dell.zfdw.Base.ImageBean;
import com.example.dell.zfdw.R;
import com.example.dell.zfdw.Utils.LoadingDialog;
import com.example.dell.zfdw.Utils.RoundImageView2;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.example.dell.zfdw.Utils.getFileByUri;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One onClick serves both the tab's rows and the avatar dialog's buttons, dispatching on the
 * clicked view's id.
 */
public class TabFragment2 extends BaseFragment1 implements View.OnClickListener{

    private TextView name;
    private LinearLayout sj,sj1,sj2,sj4,sj5,sj9,sj14,sj10,sj19;
    private RoundImageView2 heard_image;
    private TextView takePhoto,choosePhoto,btn_cancel;
    /**
     * Output target handed to the camera in OpenPhone, either a FileProvider content Uri or a file
     * Uri.
     */
    private Uri photoUri;
    /**
     * Camera output file chosen by OpenPhone; onActivityResult case 3 reads it back, so it must
     * still be set when that result arrives.
     */
    private File outputImage;
    private final int CAMERA_REQUEST_CODE = 1;
    int randomNumber = (int) (Math.random() * 100);
    /**
     * Created by showTypeDialog and dismissed by the dialog's choose, OpenPhone and cancel paths.
     */
    private Dialog dialog;
    /**
     * Image to upload; each onActivityResult branch sets it just before calling UpImages, which
     * sends it as the file part.
     */
    private File files;
    private View inflate;
    private SharedPreferencesUtil perferncesUtils;
    /**
     * Values read from preferences at initView time; App_token and UserId go into every upload
     * request.
     */
    private String App_token,UserId,Username,ImageUrl;
    private Gson gson;
    private String imageUrl;
    private LoadingDialog loadingDialog;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together under REQUEST_EXTERNAL_STORAGE whenever write permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_fragment2;
    }

    @Override
    protected void initView(View view) {
        gson = new Gson();

        perferncesUtils = new SharedPreferencesUtil(mActivity);
        // Each key falls back to an empty string when absent.
        App_token = perferncesUtils.getValue("App_token", "");
        UserId = perferncesUtils.getValue("UserId", "");
        Username = perferncesUtils.getValue("Username", "");
        ImageUrl = perferncesUtils.getValue("ImageUrl", "");
        name = (TextView) findViewById(R.id.name);
        sj = (LinearLayout) findViewById(R.id.sj);
        sj1 = (LinearLayout) findViewById(R.id.sj1);
        sj10 = (LinearLayout) findViewById(R.id.sj10);
        sj9 = (LinearLayout) findViewById(R.id.sj9);
        sj5 = (LinearLayout) findViewById(R.id.sj5);
        sj4 = (LinearLayout) findViewById(R.id.sj4);
        sj2 = (LinearLayout) findViewById(R.id.sj2);
        sj14 = (LinearLayout) findViewById(R.id.sj14);
        sj19 = (LinearLayout) findViewById(R.id.sj19);
        heard_image = (RoundImageView2) findViewById(R.id.heard_image);

        sj.setOnClickListener(this);
        sj9.setOnClickListener(this);
        sj19.setOnClickListener(this);
        sj1.setOnClickListener(this);
        sj14.setOnClickListener(this);
        heard_image.setOnClickListener(this);
        name.setText(""+Username);
        // Without a saved avatar URL the layout's own image stays in place.
        if (!TextUtils.isEmpty(ImageUrl)) {
            Glide.with(mActivity).load(ImageUrl).into(heard_image);
        }

    }

    /**
     * Left empty; all setup for this tab happens in initView.
     */
    @Override
    protected void setListener() {

    }

    @Override
    protected void getLoadData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {

    }
    @Override
    protected void lazyLoad() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sj:

                Intent intent = new Intent(mActivity, PersonalInformationActivity.class);
                startActivity(intent);

                break;

            case R.id.sj9:

                Intent intent2 = new Intent(mActivity, ModifyPasswordActivity.class);
                startActivity(intent2);

                break;
            case  R.id.sj1:

                // Clears the whole preference store, then writes Privacy back afterwards so that
                // flag survives logout; writing it before clearData would erase it.
                perferncesUtils.clearData();
                Intent intent1 = new Intent(mActivity, LogingActivity.class);
                startActivity(intent1);
                // Finishing the host activity keeps Back from returning to the logged-in screens.
                mActivity.finish();
                perferncesUtils.setValue("Privacy","true");
                break;

            case R.id.sj19:

                Intent in = new Intent(mActivity, AboutActivity.class);
                startActivity(in);

                break;

            case R.id.sj14:

                Intent dizhi = new Intent(mActivity, ReceivingAddressListActivity.class);
                startActivity(dizhi);

                break;


            case R.id.name:

                Intent intent3 = new Intent(mActivity, LogingActivity.class);
                startActivity(intent3);
                perferncesUtils.clearData();
                mActivity.finish();

                break;

            case R.id.takePhoto:

                // With camera permission missing, the code only requests it, after a rationale
                // dialog when the system advises one, so the user taps again once it is granted.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                        new AlertDialog.Builder(mActivity)
                                .setMessage("申请相机权限")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // 申请相机权限
                                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1);
                                    }
                                }).show();
                    } else {
                        //申请相机权限
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else {
                    // Below API 24 a file Uri can be passed to the camera directly; the photo
                    // lands as head.jpg in external storage and returns under request code 2. From
                    // 24 on, OpenPhone supplies a FileProvider Uri instead, because file Uris
                    // given to other apps raise FileUriExposedException there.
                    if (Build.VERSION.SDK_INT < 24) {
                        Intent intents = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intents.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "head.jpg")));
                        startActivityForResult(intents, 2);
                    } else {
                        OpenPhone();
                    }
                }
                break;
            case R.id.heard_image:

                try {
                    // Storage permission is needed before the chooser opens; if it is missing,
                    // only the request is made and the dialog waits for the next tap.
                    int permissionStorage = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

                    } else {

                        showTypeDialog();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.choosePhoto:

                if (Build.VERSION.SDK_INT < 24) {
                    Intent intents = new Intent(Intent.ACTION_PICK, null);
                    intents.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intents, 1);
                    dialog.dismiss();

                } else {
                    // On API 24 and up, missing write permission is requested and the dialog stays
                    // open for another attempt.
                    if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        Intent intents = new Intent(Intent.ACTION_PICK, null);
                        intents.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request code 1 routes the picked image to the gallery branch of
                        // onActivityResult.
                        startActivityForResult(intents, 1);
                        dialog.dismiss();
                    }
                }

                break;
            case R.id.btn_cancel:

                dialog.dismiss();

                break;
        }
    }

    /**
     * Picks a cache file named with a number from 0 to 99, points the camera at it and waits for
     * request code 3. For example, Math.random() giving 0.427 yields 42.7, cast to 42, so the file
     * is goout42.jpg; a name can recur and then the camera writes over the old file.
     */
    public void OpenPhone() {
        int fileIndex = (int) (Math.random() * 100);
        outputImage = new File(mActivity.getExternalCacheDir(), "goout" + fileIndex + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            photoUri = FileProvider.getUriForFile(mActivity, "com.example.dell.zfdw.FileProvider", outputImage);
        } else {
            photoUri = Uri.fromFile(outputImage);
        }
        Intent intents = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intents.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intents, 3);

        // Dismissing here relies on showTypeDialog having created dialog first.
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes are 1 for a gallery pick, 2 for the camera below API 24 and 3 for the
        // camera via OpenPhone. Any other code, and any non-OK result such as a cancel, leaves the
        // avatar unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == mActivity.RESULT_OK) {
                    // Content Uri of the picked item; Glide previews it directly while
                    // getFileByUris supplies the File to upload.
                    Uri uri = data.getData();
                    files = getFileByUri.getFileByUris(uri, mActivity);
                    Glide.with(mActivity).load(uri).into(heard_image);
                    UpImages();
                }
                break;
            case 2:
                if (resultCode == mActivity.RESULT_OK) {
                    // the pre-24 camera path stores the photo as head.jpg
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"));
                    files = getFileByUri.getFileByUris(uri, mActivity);
                    Glide.with(mActivity).load(uri).into(heard_image);
                    UpImages();
                }
                break;
            case 3:
                if (resultCode == mActivity.RESULT_OK) {
                    // Rebuilt as a file Uri from outputImage rather than reusing the content Uri
                    // held in photoUri.
                    Uri uri = Uri.fromFile(outputImage);
                    files = getFileByUri.getFileByUris(uri, mActivity);
                    Glide.with(mActivity).load(uri).into(heard_image);
                    UpImages();
                }
                break;
        }
        // Passed on after handling so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void UpImages() {

        // Multipart POST carrying the bearer token, the user id and the image file. tag(this)
        // marks the request with this fragment so it can be cancelled by that tag.
        OkGo.post("https://upload.example:8080/position/monitor/personal/uploadAvata").tag(this)
                .isMultipart(true)
                .headers("Authorization", "Bearer " + App_token)
                .params("userId", UserId)
                .params("file", files).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.v("GZM_image",s);
                try {
                    ImageBean resultBean = gson.fromJson(s, ImageBean.class);
                    // String concatenation turns the code into text whatever its type, so a code
                    // of 200 compares equal to "200".
                    if(TextUtils.equals("200",""+resultBean.getCode())){
                        imageUrl = resultBean.getData().getAvatar().toString().trim();
                        // Saving the URL lets initView and onError show this avatar later; the
                        // preview already shows the local image.
                        perferncesUtils.setValue("ImageUrl", imageUrl);
                    }else if(TextUtils.equals("401",""+resultBean.getCode())){//Token登录异常

                        // Sends the user to login, closes this screen and wipes stored data,
                        // including the rejected token.
                        startActivity(new Intent(mActivity,LogingActivity.class));
                        mActivity.finish();
                        perferncesUtils.clearData();
                    }

                }catch (Exception e){
                    // A parse failure or missing data in the response is only logged, and the
                    // local preview stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.v("GZM_e",""+e);
                Toast.makeText(mActivity, "头像上传失败!", Toast.LENGTH_SHORT).show();
                // Reverts the preview to the last saved avatar URL, showing the launcher icon when
                // that load fails.
                Glide.with(mActivity.getApplicationContext()).load(perferncesUtils.getValue("ImageUrl", "")).error(R.mipmap.ic_launcher).into(heard_image);
            }
        });

    }

    /**
     * Builds a fresh bottom sheet from dialog_phone on each call, wires its three buttons to this
     * fragment's onClick, and stores it in dialog so those handlers can dismiss it.
     */
    private void showTypeDialog() {
        try {

            dialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
            //填充对话框的布局
            inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_phone, null);
            //初始化控件
            choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
            takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
            btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);

            choosePhoto.setOnClickListener(this);
            takePhoto.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            dialog.setContentView(inflate);

            //获取对话框所在的窗体
            Window dialogWindow = dialog.getWindow();
            WindowManager m = mActivity.getWindowManager();
            int width = m.getDefaultDisplay().getWidth();
            int height = m.getDefaultDisplay().getHeight();

            //获取对话框当前的参值
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The dialog is the display width less 200 px, so a 1080 px wide display gives 880.
            params.width = width - 200;//对话框宽度
            dialog.getWindow().setAttributes(params);
            dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
            //获得window窗口的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // With bottom gravity, y lifts the dialog 20 px above the bottom edge.
            lp.y = 20;
            //将属性设置给窗体
            if (dialogWindow != null) {
                dialogWindow.setAttributes(lp);
            }
            //显示对话框
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
