/*
 * Splits the user's bindings into two lists: normal entries with a channel, status and remark, and
 * H5 entries with a channel and an auth type. Both lists are returned by reference and may be null
 * until set. The nested types are static and Serializable, so the whole object can be serialized.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's account bindings.
 */
public class UserAuthBean implements Serializable {
    private List<NormalAuthBean> normalAuth;
    private List<H5AuthBean> h5Auth;

    public List<NormalAuthBean> getNormalAuth() {
        return normalAuth;
    }

    public void setNormalAuth(List<NormalAuthBean> normalAuth) {
        this.normalAuth = normalAuth;
    }

    public List<H5AuthBean> getH5Auth() {
        return h5Auth;
    }

    public void setH5Auth(List<H5AuthBean> h5Auth) {
        this.h5Auth = h5Auth;
    }

    /**
     * Nothing links a normal entry to an H5 entry, and the same channel text may appear in both
     * lists.
     */
    public static class NormalAuthBean implements Serializable {
        private String channel;
        /**
         * status is text, so compare it as "0".equals(status); a null status then matches no value
         * instead of throwing.
         */
        private String status;  // "0" not bound
        private String remark;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * authType is kept as a free string with no check on its value.
     */
    public static class H5AuthBean implements Serializable {
        private String channel;
        private String authType;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getAuthType() {
            return authType;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }
    }
}
