package com.platform.carbon.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.platform.carbon.R;
import com.platform.carbon.utils.app.AppUtil;
import com.platform.clib.utils.DeviceUtils;

/**
 * 客户端基本信息
 */

public class AppInfoBean implements Parcelable {
    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel source) {
            return new AppInfoBean(source);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };
    /**
     * platform :
     * model :
     * deviceCoding :
     * language : string
     * systemVersion : string
     * versionName : string
     * versionCode : int
     */

    private String platform;

    private String model;

    private String deviceCoding;

    private String language;

    private String systemVersion;

    private String versionName;

    private int versionCode;


    /**
     * Copies every Builder field; anything left unset stays null, or 0 for versionCode.
     */
    public AppInfoBean(Builder builder) {
        platform = builder.platform;
        model = builder.model;
        deviceCoding = builder.deviceCoding;
        systemVersion = builder.systemVersion;
        language = builder.language;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
    }

    public AppInfoBean() {
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceCoding() {
        return deviceCoding;
    }

    public void setDeviceCoding(String deviceCoding) {
        this.deviceCoding = deviceCoding;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The write order here, with systemVersion before language, is the parcel format. The Parcel
     * constructor must read the fields in exactly this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platform);
        dest.writeString(this.model);
        dest.writeString(this.deviceCoding);
        dest.writeString(this.systemVersion);
        dest.writeString(this.language);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; adding a field means adding it
     * at the same spot in both methods.
     */
    protected AppInfoBean(Parcel in) {
        this.platform = in.readString();
        this.model = in.readString();
        this.deviceCoding = in.readString();
        this.systemVersion = in.readString();
        this.language = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
    }

    /**
     * Fills every field for the current device and app. The platform is always "android", and the
     * language comes from a string resource, so it follows the app's resource locale rather than
     * the system setting.
     */
    public static final AppInfoBean getAppInfoBean(Context mContext) {
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setDeviceCoding(DeviceUtils.getAndroidID(mContext));
        appInfoBean.setModel(DeviceUtils.getModel());
        appInfoBean.setPlatform("android");
        appInfoBean.setSystemVersion(DeviceUtils.getSystemVersion());
        appInfoBean.setVersionName(AppUtil.getVersionName(mContext));
        appInfoBean.setVersionCode(AppUtil.getVersionCode(mContext));
        appInfoBean.setLanguage(mContext.getResources()
                .getString(R.string.system_lan_type));
        return appInfoBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@code AppInfoBean} builder static inner class.
     */
    public static final class Builder {
        private String platform;
        private String model;
        private String deviceCoding;
        private String systemVersion;
        private String language;
        private String versionName;
        private int versionCode;

        public Builder() {
        }

        /**
         * Sets the {@code platform} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param platform the {@code platform} to set
         * @return a reference to this Builder
         */
        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * Sets the {@code model} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param model the {@code model} to set
         * @return a reference to this Builder
         */
        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        /**
         * Sets the {@code deviceCoding} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param deviceCoding the {@code deviceCoding} to set
         * @return a reference to this Builder
         */
        public Builder setDeviceCoding(String deviceCoding) {
            this.deviceCoding = deviceCoding;
            return this;
        }

        /**
         * Sets the {@code systemVersion} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param systemVersion the {@code systemVersion} to set
         * @return a reference to this Builder
         */
        public Builder setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
            return this;
        }

        /**
         * Sets the {@code language} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param language the {@code language} to set
         * @return a reference to this Builder
         */
        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Sets the {@code versionName} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param versionName the {@code versionName} to set
         * @return a reference to this Builder
         */
        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        /**
         * Sets the {@code versionCode} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param versionCode the {@code versionCode} to set
         * @return a reference to this Builder
         */
        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * Returns a {@code AppInfoBean} built from the parameters previously set.
         *
         * @return a {@code AppInfoBean} built with parameters of this {@code AppInfoBean.Builder}
         */
        public AppInfoBean createAppInfoBean() {
            return new AppInfoBean(this);
        }
    }
}
