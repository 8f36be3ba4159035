package com.dortefen.zenvelor.model;

import java.util.List;

/**
 * The video detail page data (read with Gson): the head video, the list rows (description, gap,
 * related videos) and the bottom bar's collect and share data.
 */
public class VideoBean {

    private String infoid;
    private String type;
    private String contenttype;
    private boolean istoutiao;
    private String params;
    private HeadvideoBean headvideo;
    private List<DataBean> data;
    private List<BottomDataBean> bottomData;

    public String getInfoid() {
        return infoid;
    }

    public String getType() {
        return type;
    }

    public String getContenttype() {
        return contenttype;
    }

    public boolean isIstoutiao() {
        return istoutiao;
    }

    public String getParams() {
        return params;
    }

    public HeadvideoBean getHeadvideo() {
        return headvideo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<BottomDataBean> getBottomData() {
        return bottomData;
    }

    /** The video to play, with its cover, title, share data and play options. */
    public static class HeadvideoBean {
        private String title;
        private String picurl;
        private String url;
        private boolean autoplay;
        private boolean hideRotateButton;
        private boolean hideTitle;
        private String params;
        private String pagetype;
        private String actiontype;
        private String cateid;
        private VideoshareBean videoshare;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public boolean isHideRotateButton() {
            return hideRotateButton;
        }

        public void setHideRotateButton(boolean hideRotateButton) {
            this.hideRotateButton = hideRotateButton;
        }

        public boolean isHideTitle() {
            return hideTitle;
        }

        public void setHideTitle(boolean hideTitle) {
            this.hideTitle = hideTitle;
        }

        public String getParams() {
            return params;
        }

        public String getPagetype() {
            return pagetype;
        }

        public String getActiontype() {
            return actiontype;
        }

        public String getCateid() {
            return cateid;
        }

        public VideoshareBean getVideoshare() {
            return videoshare;
        }

        public static class VideoshareBean {
            private String title;
            private String content;
            private String url;
            private String placeholder;
            private String shareto;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public String getPlaceholder() {
                return placeholder;
            }

            public String getShareto() {
                return shareto;
            }
        }
    }

    /** One block of list rows; each part may be missing. */
    public static class DataBean {
        private VideodescBean videodesc;
        private SectionGapBean section_gap;
        private RelativerecBean relativerec;

        public VideodescBean getVideodesc() {
            return videodesc;
        }

        public SectionGapBean getSection_gap() {
            return section_gap;
        }

        public RelativerecBean getRelativerec() {
            return relativerec;
        }

        /**
         * Title, view count and the up/down votes. support and notsupport are "count,text";
         * supporttype is "support" or "notsupport" once voted.
         */
        public static class VideodescBean extends IVideoItem {
            private String desctitle;
            private String scanned;
            private String support;
            private String notsupport;
            private String supporttype;
            private String supporturl;
            private String notsupporturl;
            private String params;

            @Override
            public String getTag() {
                return "videodesc";
            }

            public String getDesctitle() {
                return desctitle;
            }

            public String getScanned() {
                return scanned;
            }

            public String getSupport() {
                return support;
            }

            public void setSupport(String support) {
                this.support = support;
            }

            public String getNotsupport() {
                return notsupport;
            }

            public void setNotsupport(String notsupport) {
                this.notsupport = notsupport;
            }

            public String getSupporttype() {
                return supporttype;
            }

            public void setSupporttype(String supporttype) {
                this.supporttype = supporttype;
            }

            public String getSupporturl() {
                return supporturl;
            }

            public String getNotsupporturl() {
                return notsupporturl;
            }

            public String getParams() {
                return params;
            }
        }

        /** A spacer row: height in dp halves and colour as hex without '#'. */
        public static class SectionGapBean extends IVideoItem {
            private int height;
            private String color;

            @Override
            public String getTag() {
                return "section_gap";
            }

            public int getHeight() {
                return height;
            }

            public String getColor() {
                return color;
            }
        }

        /** The related videos: a header row with the title, then one row per video. */
        public static class RelativerecBean extends IVideoItem {
            private String title;
            private List<ContentsBean> contents;

            @Override
            public String getTag() {
                return "relativerec";
            }

            public String getTitle() {
                return title;
            }

            public List<ContentsBean> getContents() {
                return contents;
            }

            public static class ContentsBean extends IVideoItem {
                private String title;
                private String picurl;
                private String duration;
                private String videourl;
                private String params;

                @Override
                public String getTag() {
                    return "relativerec_content";
                }

                public String getTitle() {
                    return title;
                }

                public String getPicurl() {
                    return picurl;
                }

                public String getDuration() {
                    return duration;
                }

                public String getVideourl() {
                    return videourl;
                }

                public String getParams() {
                    return params;
                }
            }
        }
    }

    /** One bottom bar item: either the collect data or the share data. */
    public static class BottomDataBean {
        private VideoCollectBean videoCollect;
        private VideoShareBean videoShare;

        public VideoCollectBean getBottomVideoCollectBean() {
            return videoCollect;
        }

        public VideoShareBean getBottomVideoShareBean() {
            return videoShare;
        }

        public static class VideoCollectBean {
            private String collectUrl;
            private String unCollectUrl;
            private String isCollectUrl;

            public String getCollectUrl() {
                return collectUrl;
            }

            public String getUnCollectUrl() {
                return unCollectUrl;
            }

            public String getIsCollectUrl() {
                return isCollectUrl;
            }
        }

        public static class VideoShareBean {
            private String title;
            private String content;
            private String url;
            private String placeholder;
            private String shareto;
            private String params;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public String getPlaceholder() {
                return placeholder;
            }

            public String getShareto() {
                return shareto;
            }

            public String getParams() {
                return params;
            }
        }
    }
}
