/*
 * Holds a request of an auth struct, a start_time long and an optional byte payload, encoded in
 * the JCE tagged format under tags 1, 2 and 3. readFrom treats the first two tags as required and
 * the payload as optional, and writeTo mirrors that by skipping tag 3 when data is null. display
 * and equals cover all three fields.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SpeedReq extends JceStruct implements Cloneable
{
	public SpeedReq()
	{
	}

	static stAuth cache_auth = new stAuth();
	public stAuth auth = null;
	public long start_time = 0;
	/**
	 * One-byte array used as the type template that tells the stream to decode tag 3 as a byte
	 * array; the static block below fills its single element.
	 */
	static byte[] cache_data;
	static
	{
		cache_data = (byte[]) new byte[1];
		cache_data[0] = 0;
	}
	public byte[] data = null;
	public void readFrom(JceInputStream _is)
	{
		this.auth = (stAuth) _is.read(cache_auth, 1, true);
		this.start_time = _is.read(this.start_time, 2, true);
		// Tag 3 is optional, so a message without a payload still decodes.
		this.data = (byte[]) _is.read(cache_data, 3, false);
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.auth, 1);
		_os.write(this.start_time, 2);
		// Omitting a null payload keeps the message valid because readFrom reads tag 3 as
		// optional.
		if (this.data != null)
		{
			_os.write(this.data, 3);
		}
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
        _ds.display(this.start_time, "start_time");
        _ds.display(this.data, "data");
    }

	public boolean equals(Object o)
	{
		if (o == null) return false;

		SpeedReq t = (SpeedReq) o;
		return (
			JceUtil.equals(this.auth, t.auth) &&
			JceUtil.equals(this.start_time, t.start_time) &&
			JceUtil.equals(this.data, t.data)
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
