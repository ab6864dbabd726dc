package com.brarevo.http.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Standalone speech-settings response that does not extend BaseResponse. Gson's SerializedName
 * annotations map the JSON keys code, msg and resultlist onto private m-prefixed fields, so the
 * JSON names stay fixed even if the Java fields are renamed. isSuccess tests the code, and getters
 * and setters expose the three fields. Each Resultlist entry maps eleven string attributes the
 * same way.
 */
public class SpeechConfigResponse {
    /**
     * Gson reads and writes this field under the key code named in the annotation, not under
     * mCode.
     */
    @SerializedName("code")
    private String mCode;
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("resultlist")
    private List<Resultlist> mResultlist;

    /**
     * Returns true only for the exact string 0000. A null code gives false because equals is
     * called on the literal, not on mCode.
     */
    public boolean isSuccess(){
        if ("0000".equals(mCode)){
            return true;
        }
        return false;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    /**
     * Returns the same list object Gson filled in, not a copy, so changes to it show through the
     * response; it is null when the key was absent.
     */
    public List<Resultlist> getResultlist() {
        return mResultlist;
    }

    public void setResultlist(List<Resultlist> resultlist) {
        mResultlist = resultlist;
    }

    /**
     * The accessors keep the m prefix in their names, as in getmAlias and setmAlias, unlike the
     * outer class's getCode style. Any code calling them by name must use that spelling.
     */
    public static class Resultlist {
        @SerializedName("alias")
        private String mAlias;
        @SerializedName("brand")
        private String mBrand;
        @SerializedName("color")
        private String mColor;
        @SerializedName("description")
        private String mDescription;
        @SerializedName("device")
        private String mDevice;
        @SerializedName("did")
        private String mDid;
        @SerializedName("feature")
        private String mFeature;
        @SerializedName("location")
        private String mLocation;
        @SerializedName("model")
        private String mModel;
        @SerializedName("scene")
        private String mScene;
        @SerializedName("type")
        private String mType;

        public String getmAlias() {
            return mAlias;
        }

        public void setmAlias(String mAlias) {
            this.mAlias = mAlias;
        }

        public String getmBrand() {
            return mBrand;
        }

        public void setmBrand(String mBrand) {
            this.mBrand = mBrand;
        }

        public String getmColor() {
            return mColor;
        }

        public void setmColor(String mColor) {
            this.mColor = mColor;
        }

        public String getmDescription() {
            return mDescription;
        }

        public void setmDescription(String mDescription) {
            this.mDescription = mDescription;
        }

        public String getmDevice() {
            return mDevice;
        }

        public void setmDevice(String mDevice) {
            this.mDevice = mDevice;
        }

        public String getmDid() {
            return mDid;
        }

        public void setmDid(String mDid) {
            this.mDid = mDid;
        }

        public String getmFeature() {
            return mFeature;
        }

        public void setmFeature(String mFeature) {
            this.mFeature = mFeature;
        }

        public String getmLocation() {
            return mLocation;
        }

        public void setmLocation(String mLocation) {
            this.mLocation = mLocation;
        }

        public String getmModel() {
            return mModel;
        }

        public void setmModel(String mModel) {
            this.mModel = mModel;
        }

        public String getmScene() {
            return mScene;
        }

        public void setmScene(String mScene) {
            this.mScene = mScene;
        }

        public String getmType() {
            return mType;
        }

        public void setmType(String mType) {
            this.mType = mType;
        }

        @Override
        public String toString() {
            // Builds one semicolon-separated line with no braces or quotes. For example, alias
            // lamp with every other field null prints as mAlias =lamp ;mBrand =null and so on
            // through mType =null.
            return ("mAlias =")+
                    mAlias+
                     (" ;mBrand =")+
                    mBrand+
                     (" ;mColor =")+
                    mColor+
                     (" ;mDescription =")+
                    mDescription+
                     (" ;mDevice =")+
                    mDevice+
                     (" ;mDid =")+
                    mDid+
                     (" ;mFeature =")+
                    mFeature+
                     (" ;mLocation =")+
                    mLocation+
                     (" ;mModel =")+
                    mModel+
                     (" ;mScene =")+
                   mScene+
                     (" ;mType =")+
                    mType;
        }
    }
}
