/*
 * Carries the reply to a bucket listing: a required result at tag 1, an optional list of
 * BucketInfo records at tag 2, a hasmore flag at tag 3 and a content string at tag 4. readFrom and
 * writeTo use the same tags. The static cache_ values are type templates for the struct read and
 * the list read.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class BucketListRsp extends JceStruct implements Cloneable {

    /**
     * Template list holding one blank BucketInfo so the reader knows the element type of infos; it
     * is filled in by the static block at the end of the class.
     */
    static ArrayList<BucketInfo> cache_infos;
    static stResult cache_result = new stResult();

    public BucketListRsp() {
    }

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
        _ds.display(infos, "infos");
        _ds.display(hasmore, "hasmore");
        _ds.display(content, "content");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BucketListRsp t = (BucketListRsp) o;
        return (JceUtil.equals(result, t.result))
                && (JceUtil.equals(infos, t.infos))
                && (JceUtil.equals(hasmore, t.hasmore))
                && (JceUtil.equals(content, t.content));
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
        // Tag 1 is required here, so a reply without result fails to decode, while the other three
        // tags may be absent.
        result = (stResult) _is.read(cache_result, 1, true);
        infos = (ArrayList<BucketInfo>) _is.read(cache_infos, 2, false);
        hasmore = _is.read(hasmore, 3, false);
        content = _is.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // result is written with no null check and starts as null, so it must be set before
        // writeTo is called.
        _os.write(result, 1);
        if (null != infos) {
            _os.write(infos, 2);
        }
        _os.write(hasmore, 3);
        if (null != content) {
            _os.write(content, 4);
        }
    }

    public stResult result = null;

    public ArrayList<BucketInfo> infos = null;

    public boolean hasmore = false;

    public String content = "";

    static {
        cache_infos = new ArrayList<BucketInfo>();
        BucketInfo info = new BucketInfo();
        cache_infos.add(info);
    }
}
