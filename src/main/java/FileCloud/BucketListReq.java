/*
 * Carries a request to list buckets as a tagged record. auth, startpath and num (tags 1 to 3) are
 * required when read, while order and content (tags 4 and 5) are optional. writeTo and readFrom
 * must keep the same tag number for each field.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BucketListReq extends JceStruct implements Cloneable {

    public BucketListReq() {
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
        _ds.display(auth, "auth");
        _ds.display(startpath, "startpath");
        _ds.display(num, "num");
        _ds.display(order, "order");
        _ds.display(content, "content");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BucketListReq t = (BucketListReq) o;
        return (JceUtil.equals(auth, t.auth))
                && (JceUtil.equals(startpath, t.startpath))
                && (JceUtil.equals(num, t.num))
                && (JceUtil.equals(order, t.order))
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
        // The third argument, true, makes these three tags mandatory, so a stream without auth,
        // startpath or num fails to decode and does not fall back to the defaults.
        auth = (stAuth) _is.read(cache_auth, 1, true);
        startpath = _is.readString(2, true);
        num = _is.read(num, 3, true);
        order = _is.read(order, 4, false);
        content = _is.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // auth and startpath are written with no null check, unlike content, so both must be set
        // before writeTo is called; auth starts as null.
        _os.write(auth, 1);
        _os.write(startpath, 2);
        _os.write(num, 3);
        // order is a boolean and is always written at tag 4, even when it is false.
        _os.write(order, 4);
        if (null != content) {
            _os.write(content, 5);
        }
    }

    public stAuth auth = null;

    public String startpath = "";

    public long num = 0;

    public boolean order = false;

    public String content = "";

    static stAuth cache_auth = new stAuth();
}
