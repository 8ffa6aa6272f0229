/*
 * Describes one bucket as a tagged record with tags 1 through 15. writeTo emits each non-null
 * field under its tag, readFrom decodes the same tags, and equals and display walk the fields in
 * tag order. The static cache_ values are built once when the class loads and passed to readFrom
 * as type templates for the list, map and nested struct fields. Every tag is optional on read.
 * BucketListRsp also uses these records as the elements of its infos list.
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

public final class BucketInfo extends JceStruct implements Cloneable {

    public BucketInfo() {
    }

    /**
     * Shallow copy: the clone shares refers, cnames, blackrefers, reserved_attrs and video_info
     * with the original, so a change to a list in one shows in the other.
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
        _ds.display(name, "name");
        _ds.display(biz_attr, "biz_attr");
        _ds.display(ctime, "ctime");
        _ds.display(mtime, "mtime");
        _ds.display(eauth, "eauth");
        _ds.display(access_url, "access_url");
        _ds.display(refers, "refers");
        _ds.display(cnames, "cnames");
        _ds.display(path, "path");
        _ds.display(bucket_type, "bucket_type");
        _ds.display(video_info, "video_info");
        _ds.display(reserved_attrs, "reserved_attrs");
        _ds.display(blackrefers, "blackrefers");
        _ds.display(source_url, "source_url");
        _ds.display(inner_source_url, "inner_source_url");
    }

    /**
     * Compares all fifteen fields in tag order through JceUtil.equals, and the && chain stops at
     * the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BucketInfo t = (BucketInfo) o;
        return (JceUtil.equals(name, t.name))
                && (JceUtil.equals(biz_attr, t.biz_attr))
                && (JceUtil.equals(ctime, t.ctime))
                && (JceUtil.equals(mtime, t.mtime))
                && (JceUtil.equals(eauth, t.eauth))
                && (JceUtil.equals(access_url, t.access_url))
                && (JceUtil.equals(refers, t.refers))
                && (JceUtil.equals(cnames, t.cnames))
                && (JceUtil.equals(path, t.path))
                && (JceUtil.equals(bucket_type, t.bucket_type))
                && (JceUtil.equals(video_info, t.video_info))
                && (JceUtil.equals(reserved_attrs, t.reserved_attrs))
                && (JceUtil.equals(blackrefers, t.blackrefers))
                && (JceUtil.equals(source_url, t.source_url))
                && (JceUtil.equals(inner_source_url, t.inner_source_url));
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
        name = _is.readString(1, false);
        biz_attr = _is.readString(2, false);
        // Each primitive field passes its current value to the reader as the fallback returned
        // when the tag is missing, so an absent ctime, mtime or eauth stays 0.
        ctime = _is.read(ctime, 3, false);
        mtime = _is.read(mtime, 4, false);
        eauth = _is.read(eauth, 5, false);
        access_url = _is.readString(6, false);
        // The cached lists and map act as templates. The reader takes the element type from their
        // single placeholder entry (a String here), so that placeholder has to stay in place.
        refers = (ArrayList<String>) _is.read(cache_refers, 7, false);
        cnames = (ArrayList<String>) _is.read(cache_cnames, 8, false);
        path = _is.readString(9, false);
        bucket_type = _is.read(bucket_type, 10, false);
        video_info = (BucketVideoInfo) _is.read(cache_video_info, 11, false);
        reserved_attrs = (Map<String, String>) _is.read(cache_reserved_attrs, 12, false);
        blackrefers = (ArrayList<String>) _is.read(cache_blackrefers, 13, false);
        source_url = _is.readString(14, false);
        inner_source_url = _is.readString(15, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Reference fields are written only when non-null, and a null list, map or string leaves
        // its tag out of the stream. ctime, mtime, eauth and bucket_type are primitives and are
        // always written.
        if (null != name) {
            _os.write(name, 1);
        }
        if (null != biz_attr) {
            _os.write(biz_attr, 2);
        }
        _os.write(ctime, 3);
        _os.write(mtime, 4);
        _os.write(eauth, 5);
        if (null != access_url) {
            _os.write(access_url, 6);
        }
        if (null != refers) {
            _os.write(refers, 7);
        }
        if (null != cnames) {
            _os.write(cnames, 8);
        }
        if (null != path) {
            _os.write(path, 9);
        }
        _os.write(bucket_type, 10);
        if (null != video_info) {
            _os.write(video_info, 11);
        }
        if (null != reserved_attrs) {
            _os.write(reserved_attrs, 12);
        }
        if (null != blackrefers) {
            _os.write(blackrefers, 13);
        }
        if (null != source_url) {
            _os.write(source_url, 14);
        }
        if (null != inner_source_url) {
            _os.write(inner_source_url, 15);
        }
    }

    public String name = "";

    public String biz_attr = "";

    public long ctime = 0;

    public long mtime = 0;

    public int eauth = 0;

    public String access_url = "";

    /**
     * refers, cnames and blackrefers start as null, not as empty lists, so a freshly built record
     * leaves out tags 7, 8 and 13 when written.
     */
    public ArrayList<String> refers = null;

    public ArrayList<String> cnames = null;

    public String path = "";

    public int bucket_type = 0;

    public BucketVideoInfo video_info = null;

    public Map<String, String> reserved_attrs = null;

    public ArrayList<String> blackrefers = null;

    public String source_url = "";

    public String inner_source_url = "";

    static int cache_eauth = 0;

    static ArrayList<String> cache_refers;

    static ArrayList<String> cache_cnames;

    static int cache_bucket_type = 0;

    static BucketVideoInfo cache_video_info;

    static Map<String, String> cache_reserved_attrs;

    static ArrayList<String> cache_blackrefers;

    static {
        // Each static block builds one template when the class loads; the empty-string element
        // fixes the element type read for tag 7.
        cache_refers = new ArrayList<String>();
        cache_refers.add("");
    }

    static {
        cache_cnames = new ArrayList<String>();
        cache_cnames.add("");
    }

    static {
        cache_video_info = new BucketVideoInfo();
    }

    static {
        // The map template holds one empty key and value so the reader can tell that tag 12 maps
        // String to String.
        cache_reserved_attrs = new HashMap<String, String>();
        cache_reserved_attrs.put("", "");
    }

    static {
        cache_blackrefers = new ArrayList<String>();
        cache_blackrefers.add("");
    }
}
