/*
 * Serves two roles on one object: a list of the user's carbon asset balances, each a nested pair
 * of type code and balance, and the respCd and dcepUrl strings. Every member is a plain accessor,
 * and any field left unset stays null.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's carbon asset balances offered for a payment, and the answer to opening a membership
 * order (respCd, dcepUrl).
 */
public class PayCarbonBean implements Serializable {
    /**
     * Null until set; the list has no index by code, so finding one asset means scanning for the
     * entry whose carbonAssetsTypeCode matches.
     */
    private List<CarbonAssetsUserInfoBean> carbonAssetsUserInfo;
    private String respCd;
    private String dcepUrl;

    public String getRespCd() {
        return respCd;
    }

    public void setRespCd(String respCd) {
        this.respCd = respCd;
    }

    public String getDcepUrl() {
        return dcepUrl;
    }

    public void setDcepUrl(String dcepUrl) {
        this.dcepUrl = dcepUrl;
    }

    public List<CarbonAssetsUserInfoBean> getCarbonAssetsUserInfo() {
        return carbonAssetsUserInfo;
    }

    public void setCarbonAssetsUserInfo(List<CarbonAssetsUserInfoBean> carbonAssetsUserInfo) {
        this.carbonAssetsUserInfo = carbonAssetsUserInfo;
    }

    public static class CarbonAssetsUserInfoBean implements Serializable {
        private String carbonAssetsTypeCode;  // "01" carbon grams, "05" points
        /**
         * A String, so parse it before comparing amounts; new BigDecimal also accepts fractional
         * text.
         */
        private String balanceCarbonAssetsGram;

        public String getCarbonAssetsTypeCode() {
            return carbonAssetsTypeCode;
        }

        public void setCarbonAssetsTypeCode(String carbonAssetsTypeCode) {
            this.carbonAssetsTypeCode = carbonAssetsTypeCode;
        }

        public String getBalanceCarbonAssetsGram() {
            return balanceCarbonAssetsGram;
        }

        public void setBalanceCarbonAssetsGram(String balanceCarbonAssetsGram) {
            this.balanceCarbonAssetsGram = balanceCarbonAssetsGram;
        }
    }
}
