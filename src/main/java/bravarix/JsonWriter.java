/*
 * Writes a JSON object as text to the writer, one member per line, recursing into any value that
 * is a Map so each nested object is indented one step deeper than its parent.
 */
package bravarix;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Writes a JSON object with one member per line, nested objects indented.
 */
public final class JsonWriter
{
	private final String indent;
	private final Writer out;


	public JsonWriter(@NotNull String indent, @NotNull Writer out)
	{
		this.indent = indent;
		this.out = out;
	}

	public void write(@NotNull JSONObject object) throws IOException
	{
		write(object, "");
		out.flush();
	}

	private void write(@NotNull Map<?, ?> object, @NotNull String prefix) throws IOException
	{
		out.write("{");
		for ( Iterator<? extends Map.Entry<?, ?>> it = object.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry<?, ?> entry = it.next();
			// Keys go through String.valueOf, so a key that is not a string is still written as a
			// quoted JSON string.
			out.write("\n" + prefix + indent + JSONValue.toJSONString(String.valueOf(entry.getKey())) + ": ");
			if ( entry.getValue() instanceof Map )
				write((Map<?, ?>)entry.getValue(), prefix + indent);
			else
				out.write(JSONValue.toJSONString(entry.getValue()));
			// A comma follows an entry only when another one comes after it, so the last member
			// has none.
			if ( it.hasNext() )
				out.write(",");
		}
		out.write("\n" + prefix + "}");
	}

}
