/*
 * Nests the membership page texts three levels deep. The outer bean holds one MemberDescInfoDTO,
 * which holds a title and two lists, and each gift entry may hold one DetailDescDTO. Any level may
 * be null, so reading a gift's detail title means checking memberDescInfo, giftDesc, the entry and
 * detailDesc in turn. All nested types are static and Serializable, so the whole tree serializes
 * together.
 */
package com.platform.carbon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Texts of the membership page.
 */
public class VipDicBean implements Serializable {
    private MemberDescInfoDTO memberDescInfo;

    public MemberDescInfoDTO getMemberDescInfo() {
        return memberDescInfo;
    }

    public void setMemberDescInfo(MemberDescInfoDTO memberDescInfo) {
        this.memberDescInfo = memberDescInfo;
    }

    public static class MemberDescInfoDTO implements Serializable {
        private String topTitle;
        /**
         * GiftDescDTO and DetailDescDTO are declared inside MemberDescInfoDTO, while PrizeDescDTO
         * sits one level up inside VipDicBean. Code outside therefore names them
         * VipDicBean.MemberDescInfoDTO.GiftDescDTO and VipDicBean.PrizeDescDTO.
         */
        private List<GiftDescDTO> giftDesc;
        private List<PrizeDescDTO> prizeDesc;

        public String getTopTitle() {
            return topTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public List<GiftDescDTO> getGiftDesc() {
            return giftDesc;
        }

        public void setGiftDesc(List<GiftDescDTO> giftDesc) {
            this.giftDesc = giftDesc;
        }

        public List<PrizeDescDTO> getPrizeDesc() {
            return prizeDesc;
        }

        public void setPrizeDesc(List<PrizeDescDTO> prizeDesc) {
            this.prizeDesc = prizeDesc;
        }

        /**
         * A gift entry holds prize, desc and tips strings plus an optional detail object. A prize
         * entry has the same prize and desc fields, but an image where a gift has tips and detail.
         */
        public static class GiftDescDTO implements Serializable {
            private String prize;
            private String desc;
            private String tips;
            private DetailDescDTO detailDesc;

            public String getPrize() {
                return prize;
            }

            public void setPrize(String prize) {
                this.prize = prize;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public DetailDescDTO getDetailDesc() {
                return detailDesc;
            }

            public void setDetailDesc(DetailDescDTO detailDesc) {
                this.detailDesc = detailDesc;
            }
        }

        /**
         * Both the title and the desc here are plain strings; the desc field name also appears in
         * gift and prize entries, each holding its own separate text.
         */
        public static class DetailDescDTO implements Serializable {
            private String title;
            private String desc;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }

    public static class PrizeDescDTO implements Serializable {
        private String prize;
        private String desc;
        /**
         * A prize entry has exactly one image string, which stays null when unset.
         */
        private String image;

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
