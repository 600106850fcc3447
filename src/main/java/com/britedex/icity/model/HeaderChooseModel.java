/*
 * Uploads a new user avatar in the background and, on success, updates the stored user profile. It
 * also creates the camera folder on external storage. The upload result reaches the control layer
 * as a message string through dataCallback under "chooseHeaderCallBack".
 */
package com.britedex.icity.model;

import android.os.Environment;

import com.britedex.icity.config.ServerConfig;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.http.HttpUploader;
import com.britedex.unicorn.http.SimpleProgressListener;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.GsonBuilder;
import com.icity.activity.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderChooseModel extends AbstractModel {

    private static final String TAG = "HeaderChooseModel";

    public HeaderChooseModel(IControl control) {
        super(control);

    }

    /**
     * 上传并修改用户头像
     *
     * @param avatar 文件路径
     */
    public void editUserHeader(final String avatar) {

        HttpUploader uploader = new HttpUploader();
        // The common request parameters are copied into the multipart map, and the image file is
        // added under "avatar".
        Map<String, String> param = ServerData.getParams(new HashMap<String, String>());
        Map<String, Object> files = new HashMap<>(param);
        files.put("avatar", new File(avatar));
        uploader.uploadFileInBack(ServerConfig.url("/user/modify_user_avatar/"), files, new SimpleProgressListener() {
            @Override
            public void onComplete(Object object) {
                super.onComplete(object);
                String result = (String) object;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject json = jsonObject.getJSONObject("data");
                    String networkUrl = json.getString("avatar");
                    //把本地头像文件改名为与服务器头像地址相同的文件名
                    File avatarFile = new File(avatar);


                    // The new name is the text after the last "/" of the returned address;
                    // ".../img/abc.jpg" gives "abc.jpg". With no slash, lastIndexOf gives -1 and
                    // the whole address is kept.
                    String newName = networkUrl.substring(networkUrl.lastIndexOf("/") + 1, networkUrl.length());
                    // The file is moved into the application's image directory, not just renamed
                    // in place.
                    String newPath = ContextApplication.getApp().getImageFile() + File.separator + newName;
                    avatarFile.renameTo(new File(newPath));

                    // The avatar address is updated on the in-memory user and saved again in the
                    // application. The whole user is then stored as JSON under key "1" in the
                    // "user" preferences, so it survives a restart.
                    UserEntity userEntity = ContextApplication
                            .getApp().getUserEntity();
                    userEntity.setAvatar(networkUrl);
                    ContextApplication.getApp().setUserEntity(userEntity);
                    SPUtils.putString(getContext(), "user", "1", new GsonBuilder().create().toJson(userEntity));
                    result = getContext().getResources().getString(
                            R.string.modify_success);

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Any missing key or unparsable reply lands here and reports failure. In that
                    // case the local file and stored user are not touched by the steps above.
                    result = getContext().getResources().getString(
                            R.string.modify_failed);
                } finally {
                    // Sends either the success or the failure message, whichever branch set
                    // result.
                    dataCallback(result, "chooseHeaderCallBack");
                }

            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                String result = getContext().getResources().getString(
                        R.string.modify_failed);
                dataCallback(result, "chooseHeaderCallBack");
            }
        });
    }


    /**
     * 创建拍摄时保存的路径 SD卡:/DCIM/Camera
     */
    public void createSDCardDir() {

        // 判断是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            // 获得SD卡路径
            File sdcardDir = Environment.getExternalStorageDirectory();

            // 新建相机目录
            String path = sdcardDir.getPath() + "/DCIM/Camera";
            // Only runs when external storage is mounted; otherwise nothing happens. mkdirs also
            // creates any missing parent folders.
            File cameraDir = new File(path);
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
        }
    }

}
