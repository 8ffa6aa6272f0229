package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response to a bucket update. Its only field is the result struct at tag 0.
 */
public final class BucketUpdateRsp extends JceStruct implements Cloneable {

    public stResult result = null;

    public BucketUpdateRsp() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is optional, so a reply that omits it leaves result as the stream's default value.
        this.result = (stResult) _is.read(BucketUpdateRsp.resultTemplate, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null result writes no field at all, which gives an empty struct.
        if (this.result != null) {
            _os.write(this.result, 0);
        }
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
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
        // Casts without checking the type, so passing a different class throws instead of
        // returning false.
        BucketUpdateRsp t = (BucketUpdateRsp) o;
        return (JceUtil.equals(this.result, t.result));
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

    /**
     * Type template for reading result. It is shared across all instances.
     */
    static stResult resultTemplate = new stResult();
}
