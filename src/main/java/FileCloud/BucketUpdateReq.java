package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Request to change a bucket's settings, carried as a JCE struct whose fields are keyed by tag
 * numbers 0 to 10 rather than by name.
 */
public final class BucketUpdateReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

    public String path = "";

    public int modflag = 0;

    public int eauth = 0;

    //business attribute
    public String biz_attr = "";

    public ArrayList<String> refers = null;

    public ArrayList<String> cnames = null;

    //video info
    public BucketVideoInfo bucket_video_info = null;

    //reserved attributes
    public Map<String, String> reserved_attrs = null;

    public ArrayList<String> blackrefers = null;

    //cors rules
    public ArrayList<BucketCorsRule> cors_rules = null;

    public BucketUpdateReq() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag is read as optional, so an absent field comes back as the stream's default
        // instead of raising an error. Tags must stay in step with writeTo and with the peer.
        this.auth = (stAuth) _is.read(BucketUpdateReq.authTemplate, 0, false);
        this.path = _is.readString(1, false);
        // The current field value is passed in as the default that is used when tag 2 is absent.
        this.modflag = _is.read(this.modflag, 2, false);
        this.eauth = _is.read(this.eauth, 3, false);
        this.biz_attr = _is.readString(4, false);
        this.refers = (ArrayList<String>) _is.read(BucketUpdateReq.refersTemplate, 5, false);
        this.cnames = (ArrayList<String>) _is.read(BucketUpdateReq.cnamesTemplate, 6, false);
        this.bucket_video_info = (BucketVideoInfo) _is.read(BucketUpdateReq.bucketVideoInfoTemplate, 7, false);
        this.reserved_attrs = (Map<String, String>) _is.read(BucketUpdateReq.reservedAttrsTemplate, 8, false);
        this.blackrefers = (ArrayList<String>) _is.read(BucketUpdateReq.blackreferersTemplate, 9, false);
        this.cors_rules = (ArrayList<BucketCorsRule>) _is.read(BucketUpdateReq.corsRulesTemplate, 10, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null reference fields are left out of the output entirely, so a reader cannot tell a
        // null field from one that was never set.
        if (this.auth != null) {
            _os.write(this.auth, 0);
        }
        if (this.path != null) {
            _os.write(this.path, 1);
        }
        // Primitive fields are always written, so a zero modflag or eauth still goes on the wire.
        _os.write(this.modflag, 2);
        _os.write(this.eauth, 3);
        if (this.biz_attr != null) {
            _os.write(this.biz_attr, 4);
        }
        if (this.refers != null) {
            _os.write(this.refers, 5);
        }
        if (this.cnames != null) {
            _os.write(this.cnames, 6);
        }
        if (this.bucket_video_info != null) {
            _os.write(this.bucket_video_info, 7);
        }
        if (this.reserved_attrs != null) {
            _os.write(this.reserved_attrs, 8);
        }
        if (this.blackrefers != null) {
            _os.write(this.blackrefers, 9);
        }
        if (this.cors_rules != null) {
            _os.write(this.cors_rules, 10);
        }
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.auth, "auth");
        _ds.display(this.path, "path");
        _ds.display(this.modflag, "modflag");
        _ds.display(this.eauth, "eauth");
        _ds.display(this.biz_attr, "biz_attr");
        _ds.display(this.refers, "refers");
        _ds.display(this.cnames, "cnames");
        _ds.display(this.bucket_video_info, "bucket_video_info");
        _ds.display(this.reserved_attrs, "reserved_attrs");
        _ds.display(this.blackrefers, "blackrefers");
        _ds.display(this.cors_rules, "cors_rules");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy: the lists, the map and the nested structs are shared between the
            // original and the clone.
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
        // A non-null argument of another class throws ClassCastException here instead of returning
        // false.
        BucketUpdateReq t = (BucketUpdateReq) o;
        return (JceUtil.equals(this.auth, t.auth) && JceUtil.equals(this.path, t.path) && JceUtil.equals(this.modflag, t.modflag) && JceUtil.equals(this.eauth, t.eauth) && JceUtil.equals(this.biz_attr, t.biz_attr) && JceUtil.equals(this.refers, t.refers) && JceUtil.equals(this.cnames, t.cnames) && JceUtil.equals(this.bucket_video_info, t.bucket_video_info) && JceUtil.equals(this.reserved_attrs, t.reserved_attrs) && JceUtil.equals(this.blackrefers, t.blackrefers) && JceUtil.equals(this.cors_rules, t.cors_rules));
    }

    @Override
    public int hashCode() {
        try {
            // Every instance hashes to 0 and prints a stack trace on each call, so hash-based
            // collections holding these objects degrade to linear lookups.
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Templates only tell the reader which element and value types to decode. They are static and
     * shared, so they must never be changed after class initialisation.
     */
    static stAuth authTemplate = new stAuth();

    static int defaultModflag = 0;

    static int defaultEauth = 0;

    static java.util.ArrayList<String> refersTemplate = new java.util.ArrayList<String>();

    static java.util.ArrayList<String> cnamesTemplate;

    static BucketVideoInfo bucketVideoInfoTemplate;

    static java.util.Map<String, String> reservedAttrsTemplate;

    static java.util.ArrayList<String> blackreferersTemplate;

    static java.util.ArrayList<BucketCorsRule> corsRulesTemplate;

    static {
        // The single dummy element gives the reader the element type. A template list left empty
        // would give it nothing to decode elements as.
        refersTemplate.add("");
        cnamesTemplate = new java.util.ArrayList<String>();
        cnamesTemplate.add("");
        bucketVideoInfoTemplate = new BucketVideoInfo();
        reservedAttrsTemplate = new java.util.HashMap<String, String>();
        // One empty key/value pair fixes both the key type and the value type of the map that is
        // read.
        reservedAttrsTemplate.put("", "");
        blackreferersTemplate = new java.util.ArrayList<String>();
        blackreferersTemplate.add("");
        corsRulesTemplate = new java.util.ArrayList<BucketCorsRule>();
        BucketCorsRule varCorsRules = new BucketCorsRule();
        corsRulesTemplate.add(varCorsRules);
    }
}
