package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Video settings for a bucket. Tags start at 1 here, not 0, and any peer must use the same
 * numbering.
 */
public final class BucketVideoInfo extends JceStruct implements Cloneable {

    public boolean need_notify = false;

    public String notify_url = "";

    public ArrayList<Integer> video_formats = null;

    public boolean need_watermark = false;

    public WaterMark water_mark = null;

    public BucketVideoInfo() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Booleans fall back to their current value, false, when their tag is absent.
        this.need_notify = _is.read(this.need_notify, 1, false);
        this.notify_url = _is.readString(2, false);
        this.video_formats = (ArrayList<Integer>) _is.read(BucketVideoInfo.videoFormatsTemplate, 3, false);
        this.need_watermark = _is.read(this.need_watermark, 4, false);
        this.water_mark = (WaterMark) _is.read(BucketVideoInfo.waterMarkTemplate, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Both booleans are always written, even when false. Only null reference fields are
        // skipped.
        _os.write(this.need_notify, 1);
        if (this.notify_url != null) {
            _os.write(this.notify_url, 2);
        }
        if (this.video_formats != null) {
            _os.write(this.video_formats, 3);
        }
        _os.write(this.need_watermark, 4);
        if (this.water_mark != null) {
            _os.write(this.water_mark, 5);
        }
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.need_notify, "need_notify");
        _ds.display(this.notify_url, "notify_url");
        _ds.display(this.video_formats, "video_formats");
        _ds.display(this.need_watermark, "need_watermark");
        _ds.display(this.water_mark, "water_mark");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy, so video_formats and water_mark are shared with the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BucketVideoInfo t = (BucketVideoInfo) o;
        return (JceUtil.equals(this.need_notify, t.need_notify) && JceUtil.equals(this.notify_url, t.notify_url) && JceUtil.equals(this.video_formats, t.video_formats) && JceUtil.equals(this.need_watermark, t.need_watermark) && JceUtil.equals(this.water_mark, t.water_mark));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    static java.util.ArrayList<Integer> videoFormatsTemplate = new java.util.ArrayList<Integer>();

    static WaterMark waterMarkTemplate;

    static {
        // A boxed 0 serves only as a type sample so the reader decodes the list as integers. It is
        // never a real format value.
        int var_video_formats = 0;
        videoFormatsTemplate.add(var_video_formats);
        waterMarkTemplate = new WaterMark();
    }
}
