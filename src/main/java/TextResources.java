/*
 * Loads localized strings into two static arrays, up to 46 captions and then up to 19 labels, from
 * a per-locale resource file. Because the arrays are static, every instance and the static getters
 * share the last loaded wording.
 */
import java.io.IOException;
import java.io.InputStream;

public class TextResources
{
	static private String[] captions;
	static private String[] labels;
	
	private int captionCount;
	private int labelCount;
	
	public TextResources(int locale)
	{loadWording(locale);}
	
	public final void reload(int locale)
	{
		compactStrings();
		loadWording(locale);
	}
	
	private final void loadWording(int locale)
	{
		captions = new String[46];
		labels = new String[19];
		
		captionCount = 0;
		labelCount = 0;
		
		// Example: locale 2 gives /text/wording_2.txt.
		String file = new StringBuffer().append("/text/wording_").append(locale).append(".txt").toString();
		readResource(file);
	}
	
	protected final void readResource(String path)
	{
		int check = ScreenBase.flag;
		InputStream is = null;
		
		try
		{
			is = getClass().getResourceAsStream(path);
		}
		catch (NullPointerException e)
		{}
		
		boolean allowedToSave = true;
		StringBuffer out = new StringBuffer();
		
		try
		{
			while (is.available() != 0)
			{
				int ch = is.read();
				
				// A semicolon toggles collecting. Text read before an odd semicolon is kept and
				// stored at the next one, and text between them is dropped. Example: "a;b;c;d;"
				// stores a and c.
				if (ch == 59)
				{
					if (!allowedToSave && out.length() > 0)
					{
						// Captions fill first; once 46 are stored, further entries go to labels.
						if (captionCount < 46)
						{
							captions[captionCount] = out.toString();
							captionCount++;
							
							if (check != 0)
							{
								labels[labelCount] = out.toString();
								labelCount++;
							}
						}
						else
						{
							labels[labelCount] = out.toString();
							labelCount++;
						}
						
						out.delete(0, out.length());
					}
					
					allowedToSave = !allowedToSave;
					
					if (check == 0) continue;
				}
				
				if (allowedToSave)
				{
					out.append((char)ch);
					
					if (check == 0 && check == 0) continue; break;
				}
			}
		}
		catch (IOException e)
		{}
		
		try
		{
			is.close();
		}
		catch (IOException e)
		{}
		
		out = null;
		is = null;
	}
	
	public static final String getCaption(int index)
	{return (captions[index]);}
	public static final String getLabel(int index)
	{return (labels[index]);}
	
	public static final void compactStrings()
	{
		captions = ArrayUtil.clearStrings(captions);
		labels = ArrayUtil.clearStrings(labels);
	}
	
	/**
	 * Clears both arrays and always returns null.
	 */
	public static final TextResources resetStrings()
	{
		compactStrings();
		return null;
	}
}
