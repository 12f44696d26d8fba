package cn.ralsavo.android.bean;

import java.io.Serializable;

/** One source entry of the video parse config (VideoParserBean.sources). */
public class VideoParseInfo implements Serializable {
}
