/*
 * Turns a list into comma-separated bracketed entries, putting in front of each the text
 * FactNodeData.typeName gives for the resource key.
 */
package acme;

import java.util.ArrayList;
import java.util.Vector;

public class BracketedListFormatter implements Formattable
{
    private final String     prefix;
    private final ArrayList  items;

    public BracketedListFormatter(short resourceKey, Vector items)
    {
        // The Vector is copied into a new ArrayList, so a null Vector throws here; a null list
        // reaches format only through the ArrayList constructor.
        this(resourceKey, new ArrayList(items));
    }

    public BracketedListFormatter(short resourceKey, ArrayList items)
    {
        this.items  = items;
        this.prefix = FactNodeData.typeName(resourceKey);
    }

    public String format()
    {
        // Stays null for a null or empty list, so callers get null rather than an empty string.
        String formattedString = null;

        if (items != null)
        {
            int itemCount = items.size();

            if (itemCount != 0)
            {
                StringBuffer stringBuffer = new StringBuffer();

                for (int item = 0; item < itemCount; ++item)
                {
                    stringBuffer.append("[");
                    stringBuffer.append(prefix);
                    stringBuffer.append(items.get(item));
                    stringBuffer.append("]");

                    // The separator goes only between entries: with prefix P and items a, b the
                    // result is "[Pa], [Pb]".
                    if (item < itemCount - 1)
                    {
                        stringBuffer.append(", ");
                    }
                }
                formattedString = stringBuffer.toString();
            }
        }

        return formattedString;
    }
}
