/*
 * Carries a request for one bucket's details as a tagged record: auth at tag 0, path at tag 1 and
 * an int flag at tag 2, all optional on read. writeTo skips auth and path when they are null but
 * always writes flag.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BucketStatReq extends JceStruct implements Cloneable {

    public BucketStatReq() {
    }

    /**
     * Shallow copy: the clone shares the same auth object as the original.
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
        _ds.display(auth, "auth");
        _ds.display(path, "path");
        _ds.display(flag, "flag");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        BucketStatReq t = (BucketStatReq) o;
        return (JceUtil.equals(auth, t.auth))
                && (JceUtil.equals(path, t.path))
                && (JceUtil.equals(flag, t.flag));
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
        // cache_auth is a template that tells the reader which struct type to build for tag 0.
        auth = (stAuth) _is.read(cache_auth, 0, false);
        path = _is.readString(1, false);
        flag = _is.read(flag, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != auth) {
            _os.write(auth, 0);
        }
        if (null != path) {
            _os.write(path, 1);
        }
        _os.write(flag, 2);
    }

    /**
     * Unlike in BucketListReq, auth here sits at tag 0 and is optional, so a null auth is simply
     * left out of the stream.
     */
    public stAuth auth = null;

    public String path = "";

    public int flag = 0;

    static stAuth cache_auth = new stAuth();
    static int cache_flag = 0;
}
