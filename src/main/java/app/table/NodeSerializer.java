package app.table;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * API for clients that want to control the internal serialization of their
 * Config2 instances.
 * 
 */
public interface NodeSerializer {

	/**
	 * readItem must read exactly what writeItem wrote for the same item.
	 */
	public void writeItem(Config2 item, Object data, ObjectOutputStream out)
			throws IOException;

	public Object readItem(Config2 item, ObjectInputStream in)
			throws IOException;

	public Object mergeItem(Config2 item, Object current, Config2 saved);
}
