/*
 * Carries the reply to a bucket detail query: a result at tag 0, then the bucket's attributes at
 * tags 1 through 15, ending with a list of BucketCorsRule. Most attributes match BucketInfo's
 * fields but use different tag numbers and a different order. For example, eauth is tag 5 in
 * BucketInfo but tag 1 here, so a stream written as one record does not read correctly as the
 * other. The static cache_ values are built once at class load and passed to readFrom as type
 * templates, and every tag is optional on read.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BucketStatRsp extends JceStruct implements Cloneable {

    /**
     * Templates for the String lists at tags 5, 6 and 12; each holds one empty string so the
     * reader knows the element type.
     */
    static ArrayList<String> cache_refers;

    static ArrayList<String> cache_cnames;
    static stResult cache_result = new stResult();
    static int cache_eauth = 0;
    static int cache_bucket_type = 0;
    static BucketVideoInfo cache_bucket_video_info;
    static Map<String, String> cache_reserved_attrs;
    static ArrayList<String> cache_blackrefers;
    /**
     * Template for tag 15; its single blank BucketCorsRule tells the reader to decode each element
     * as that struct.
     */
    static ArrayList<BucketCorsRule> cache_cors_rules;

    public BucketStatRsp() {
    }

    /**
     * Shallow copy: the lists, the map, result and bucket_video_info are shared between the clone
     * and the original.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = (Object) super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(result, "result");
        _ds.display(eauth, "eauth");
        _ds.display(biz_attr, "biz_attr");
        _ds.display(ctime, "ctime");
        _ds.display(mtime, "mtime");
        _ds.display(refers, "refers");
        _ds.display(cnames, "cnames");
        _ds.display(access_url, "access_url");
        _ds.display(path, "path");
        _ds.display(bucket_type, "bucket_type");
        _ds.display(bucket_video_info, "bucket_video_info");
        _ds.display(reserved_attrs, "reserved_attrs");
        _ds.display(blackrefers, "blackrefers");
        _ds.display(source_url, "source_url");
        _ds.display(inner_source_url, "inner_source_url");
        _ds.display(cors_rules, "cors_rules");
    }

    /**
     * Compares the sixteen fields in tag order through JceUtil.equals, and the first mismatch ends
     * the check.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BucketStatRsp t = (BucketStatRsp) o;
        return (JceUtil.equals(result, t.result))
                && (JceUtil.equals(eauth, t.eauth))
                && (JceUtil.equals(biz_attr, t.biz_attr))
                && (JceUtil.equals(ctime, t.ctime))
                && (JceUtil.equals(mtime, t.mtime))
                && (JceUtil.equals(refers, t.refers))
                && (JceUtil.equals(cnames, t.cnames))
                && (JceUtil.equals(access_url, t.access_url))
                && (JceUtil.equals(path, t.path))
                && (JceUtil.equals(bucket_type, t.bucket_type))
                && (JceUtil.equals(bucket_video_info, t.bucket_video_info))
                && (JceUtil.equals(reserved_attrs, t.reserved_attrs))
                && (JceUtil.equals(blackrefers, t.blackrefers))
                && (JceUtil.equals(source_url, t.source_url))
                && (JceUtil.equals(inner_source_url, t.inner_source_url))
                && (JceUtil.equals(cors_rules, t.cors_rules));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        result = (stResult) _is.read(cache_result, 0, false);
        // Each primitive field passes its current value as the fallback the reader returns when
        // the tag is absent, so eauth, ctime, mtime and bucket_type stay 0 if they are missing.
        eauth = _is.read(eauth, 1, false);
        biz_attr = _is.readString(2, false);
        ctime = _is.read(ctime, 3, false);
        mtime = _is.read(mtime, 4, false);
        refers = (ArrayList<String>) _is.read(cache_refers, 5, false);
        cnames = (ArrayList<String>) _is.read(cache_cnames, 6, false);
        access_url = _is.readString(7, false);
        path = _is.readString(8, false);
        bucket_type = _is.read(bucket_type, 9, false);
        // Nested struct, map and list reads depend on the cache_ templates. The placeholder
        // element in each one supplies the element type, so it has to stay in place.
        bucket_video_info = (BucketVideoInfo) _is.read(cache_bucket_video_info, 10, false);
        reserved_attrs = (Map<String, String>) _is.read(cache_reserved_attrs, 11, false);
        blackrefers = (ArrayList<String>) _is.read(cache_blackrefers, 12, false);
        source_url = _is.readString(13, false);
        inner_source_url = _is.readString(14, false);
        cors_rules = (ArrayList<BucketCorsRule>) _is.read(cache_cors_rules, 15, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // result is optional here, at tag 0, unlike BucketListRsp, where it is required at tag 1;
        // a null result leaves tag 0 out.
        if (null != result) {
            _os.write(result, 0);
        }
        _os.write(eauth, 1);
        if (null != biz_attr) {
            _os.write(biz_attr, 2);
        }
        _os.write(ctime, 3);
        _os.write(mtime, 4);
        if (null != refers) {
            _os.write(refers, 5);
        }
        if (null != cnames) {
            _os.write(cnames, 6);
        }
        if (null != access_url) {
            _os.write(access_url, 7);
        }
        if (null != path) {
            _os.write(path, 8);
        }
        _os.write(bucket_type, 9);
        if (null != bucket_video_info) {
            _os.write(bucket_video_info, 10);
        }
        if (null != reserved_attrs) {
            _os.write(reserved_attrs, 11);
        }
        if (null != blackrefers) {
            _os.write(blackrefers, 12);
        }
        if (null != source_url) {
            _os.write(source_url, 13);
        }
        if (null != inner_source_url) {
            _os.write(inner_source_url, 14);
        }
        if (null != cors_rules) {
            _os.write(cors_rules, 15);
        }
    }

    /**
     * The reference fields result, refers, cnames, bucket_video_info, reserved_attrs, blackrefers
     * and cors_rules start as null, so writeTo leaves their tags out until they are set.
     */
    public stResult result = null;

    public int eauth = 0;

    public String biz_attr = "";

    public long ctime = 0;

    public long mtime = 0;

    public ArrayList<String> refers = null;

    public ArrayList<String> cnames = null;

    public String access_url = "";

    public String path = "";

    public int bucket_type = 0;

    public BucketVideoInfo bucket_video_info = null;

    public Map<String, String> reserved_attrs = null;

    public ArrayList<String> blackrefers = null;

    public String source_url = "";

    public String inner_source_url = "";

    public ArrayList<BucketCorsRule> cors_rules = null;

    static {
        cache_refers = new ArrayList<String>();
        cache_refers.add("");
    }

    static {
        cache_cnames = new ArrayList<String>();
        cache_cnames.add("");
    }

    static {
        cache_bucket_video_info = new BucketVideoInfo();
    }

    static {
        // The one empty key and value let the reader see that tag 11 maps String to String.
        cache_reserved_attrs = new HashMap<String, String>();
        cache_reserved_attrs.put("", "");
    }

    static {
        cache_blackrefers = new ArrayList<String>();
        cache_blackrefers.add("");
    }

    static {
        cache_cors_rules = new ArrayList<BucketCorsRule>();
        BucketCorsRule rule = new BucketCorsRule();
        cache_cors_rules.add(rule);
    }
}
