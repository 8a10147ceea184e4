/*
 * Carries membership data: a long system time, an expiry time kept as a String, and a nested
 * MemberDescDTO with description and tag text. All values are stored and returned unchanged, and
 * no comparison between the times happens here.
 */
package com.platform.carbon.bean;

public class VipGetBean {

    /**
     * A primitive long, so it reads 0 until set. No unit or epoch is assumed anywhere in this
     * class.
     */
    private long systemTime;
    private MemberDescDTO member_desc;
    /**
     * Kept as a String, so comparing it with systemTime needs parsing elsewhere.
     */
    private String memberExpireTime;


    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public MemberDescDTO getMember_desc() {
        return member_desc;
    }

    public void setMember_desc(MemberDescDTO member_desc) {
        this.member_desc = member_desc;
    }

    public String getMemberExpireTime() {
        return memberExpireTime;
    }

    public void setMemberExpireTime(String memberExpireTime) {
        this.memberExpireTime = memberExpireTime;
    }

    /**
     * The underscore field names are what a field-based mapper matches, while bean introspection
     * sees memberDesc through the getter and setter below.
     */
    public static class MemberDescDTO {

        private String member_desc;
        private String tag;
        private String tag_desc;
        private String act_end_time;

        /**
         * The accessor pair is named memberDesc but reads and writes the field member_desc.
         */
        public String getMemberDesc() {
            return member_desc;
        }

        public void setMemberDesc(String memberDesc) {
            member_desc = memberDesc;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag_desc() {
            return tag_desc;
        }

        public void setTag_desc(String tag_desc) {
            this.tag_desc = tag_desc;
        }

        public String getAct_end_time() {
            return act_end_time;
        }

        public void setAct_end_time(String act_end_time) {
            this.act_end_time = act_end_time;
        }
    }
}
