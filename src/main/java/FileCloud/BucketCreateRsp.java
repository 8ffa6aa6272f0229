/*
 * Holds the reply to a bucket creation as a tagged record: writeTo emits each field under a fixed
 * numeric tag, readFrom reads the same tags back, and display prints them in that order. Tags 0 to
 * 5 must stay matched between readFrom and writeTo, because a peer decodes by tag and not by
 * position. Every field is optional on read, so a message that lacks some tags still decodes.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BucketCreateRsp extends JceStruct implements Cloneable {

    public BucketCreateRsp() {
    }

    /**
     * Object.clone makes a shallow copy, so the copy and the original share the same result
     * object.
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
        _ds.display(ctime, "ctime");
        _ds.display(access_url, "access_url");
        _ds.display(path, "path");
        _ds.display(source_url, "source_url");
        _ds.display(inner_source_url, "inner_source_url");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BucketCreateRsp t = (BucketCreateRsp) o;
        return (JceUtil.equals(result, t.result))
                && (JceUtil.equals(ctime, t.ctime))
                && (JceUtil.equals(access_url, t.access_url))
                && (JceUtil.equals(path, t.path))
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
        // cache_result is passed as a template that tells the reader which struct type to decode
        // at tag 0.
        result = (stResult) _is.read(cache_result, 0, false);
        ctime = _is.read(ctime, 1, false);
        access_url = _is.readString(2, false);
        path = _is.readString(3, false);
        source_url = _is.readString(4, false);
        inner_source_url = _is.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null reference fields are skipped and not written, so their tag is simply absent from
        // the stream; ctime is a primitive and is written every time.
        if (null != result) {
            _os.write(result, 0);
        }
        _os.write(ctime, 1);
        if (null != access_url) {
            _os.write(access_url, 2);
        }
        if (null != path) {
            _os.write(path, 3);
        }
        if (null != source_url) {
            _os.write(source_url, 4);
        }
        if (null != inner_source_url) {
            _os.write(inner_source_url, 5);
        }
    }

    public stResult result = null;

    public long ctime = 0;

    public String access_url = "";

    public String path = "";

    public String source_url = "";

    public String inner_source_url = "";

    static stResult cache_result = new stResult();
}
