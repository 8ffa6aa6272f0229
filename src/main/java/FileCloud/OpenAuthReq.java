/*
 * Holds a request of an auth struct, a path and an operation string, encoded in the JCE tagged
 * format under tags 1, 2 and 3. All three tags are read as required and all three fields are
 * written unconditionally, so unlike the optional strings in the other requests here, path and
 * operation are expected in every message. equals compares the three fields in tag order.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class OpenAuthReq extends JceStruct implements Cloneable
{
	public OpenAuthReq()
	{
	}

	/**
	 * Shared template telling the stream to decode tag 1 as an auth struct.
	 */
	static stAuth cache_auth = new stAuth();
	public stAuth auth = null;
	public String path = "";
	public String operation = "";
	public void readFrom(JceInputStream _is)
	{
		this.auth = (stAuth) _is.read(cache_auth, 1, true);
		this.path = _is.readString(2, true);
		this.operation = _is.readString(3, true);
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.auth, 1);
		_os.write(this.path, 2);
		_os.write(this.operation, 3);
	}
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			assert false;
	    }
		return o;
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.auth, "auth");
        _ds.display(this.path, "path");
        _ds.display(this.operation, "operation");
    }

	/**
	 * Equal only when auth, path and operation all match under JceUtil.equals.
	 */
	public boolean equals(Object o)
	{
		if (o == null) return false;

		OpenAuthReq t = (OpenAuthReq) o;
		return (
			JceUtil.equals(this.auth, t.auth) &&
			JceUtil.equals(this.path, t.path) &&
			JceUtil.equals(this.operation, t.operation)
		);
	}

    public int hashCode()
    {
	    int _result = 0;
	    try {
	        throw new Exception("Need define key first!");
	    }catch (Exception ex) {
	        ex.printStackTrace();
	    } 
	    return _result;
	}
}
