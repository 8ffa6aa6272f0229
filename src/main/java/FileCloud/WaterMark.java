/*
 * Holds a picture url and x and y positions and encodes them in the JCE tagged format under tags
 * 0, 1 and 2. Unlike the request types here it carries no auth and has no required tags, so an
 * encoding missing any of them still decodes, with pos_x and pos_y keeping their current values.
 * equals compares all three fields.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WaterMark extends JceStruct implements Cloneable
{
	public WaterMark()
	{
	}

	public String pic_url = "";
	public long pos_x = 0;
	public long pos_y = 0;
	public void readFrom(JceInputStream _is)
	{
		// Tags start at 0 here, whereas the other messages start at 1; renumbering any tag breaks
		// decoding by peers that use the old numbers.
		this.pic_url = _is.readString(0, false);
		this.pos_x = _is.read(this.pos_x, 1, false);
		this.pos_y = _is.read(this.pos_y, 2, false);
	}
	public void writeTo(JceOutputStream _os)
	{
		// A null pic_url omits tag 0, while the two positions are always written.
		if (this.pic_url != null)
		{
			_os.write(this.pic_url, 0);
		}
		_os.write(this.pos_x, 1);
		_os.write(this.pos_y, 2);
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
        _ds.display(this.pic_url, "pic_url");
        _ds.display(this.pos_x, "pos_x");
        _ds.display(this.pos_y, "pos_y");
    }

	public boolean equals(Object o)
	{
		if (o == null) return false;

		WaterMark t = (WaterMark) o;
		return (
			JceUtil.equals(this.pic_url, t.pic_url) &&
			JceUtil.equals(this.pos_x, t.pos_x) &&
			JceUtil.equals(this.pos_y, t.pos_y)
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
