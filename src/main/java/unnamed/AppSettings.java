/*
 * Keeps one shared set of user preferences and persists it in record 1 of a record store. init
 * builds the instance with defaults and overwrites them from the stored record when its leading
 * version string matches. It then either adopts the device volume into volumeIndex or pushes the
 * stored level to the device. save writes the same fields back in the same order. getInstance
 * returns null until init has run, and save then does nothing. The static names and codes vectors
 * form a parallel lookup of display names by code.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreFullException;

public final class AppSettings
{
	/**
	 * Assigned only by init; getInstance and save both depend on it.
	 */
	private static AppSettings instance;
	public boolean metricUnits = false;
	public boolean alertsEnabled = true;
	public boolean nightMode = false;
	public boolean autoZoom = true;
	public boolean keyTones = true;
	public boolean backlightOn = true;
	public String voiceName = "michelle";
	public RouteOptions routeOptions = new RouteOptions();
	public short promptType = 1;
	/**
	 * Index into volumeLevels; init pushes volumeLevels[volumeIndex] to the device, so a stored
	 * value must stay within that array.
	 */
	public short volumeIndex;
	public short announceMode = 0;
	public String countryCode;
	public int displayMode;
	/**
	 * names and codes are parallel: element i of names is the display name for element i of codes.
	 */
	public static Vector names = new Vector(4);
	public static Vector codes = new Vector(4);
	public static String[] volumeLabels;
	public static int[] volumeLevels;
	public String formattedName;
	public boolean dirty;
	public String note;
	public boolean headingUp;
	public String userName;
	public int searchMode;
	public boolean showCoordinates;

	public static AppSettings getInstance()
	{
		return instance;
	}

	public static void init()
	{
		instance = new AppSettings();
		VolumeLevels volume = SharedInstances.getInstance();
		volumeLabels = volume.getLabels();
		volumeLevels = volume.getLevels();
		instance.volumeIndex = 0;

		// Reset to defaults first, so a missing, mismatched or truncated record leaves known
		// values.
		instance.metricUnits = false;
		instance.alertsEnabled = true;
		instance.nightMode = false;
		instance.voiceName = "michelle";
		instance.routeOptions = new RouteOptions();
		instance.promptType = 1;
		instance.announceMode = 0;
		instance.countryCode = "USA";
		instance.displayMode = 0;
		instance.autoZoom = true;
		instance.keyTones = true;
		instance.backlightOn = true;
		instance.note = "";
		RecordStoreStream store = new RecordStoreStream();
		try
		{
			DataInputStream stream;
			// When the store cannot be opened or record 1 yields no stream, the defaults stand.
			if ((store.open("n11", false)) && ((stream = store.readRecord(1)) != null))
			{
				// a record written by another version is not read
				if (!"1.0.8.180".equals(stream.readUTF()))
				{
					// On a mismatch none of the remaining fields are read, so every field keeps
					// its default.
					AppContext.needsRecovery = true;
				}
				else
				{
					// Fields must be read in exactly the order save writes them; a read past the
					// record's end throws IOException, leaving the fields read so far loaded and
					// the rest at their defaults.
					instance.metricUnits = stream.readBoolean();
					instance.alertsEnabled = stream.readBoolean();
					instance.nightMode = stream.readBoolean();
					instance.voiceName = stream.readUTF();
					// RouteOptions reads its own share of the stream and must consume exactly what
					// RouteOptions.write produced in save.
					instance.routeOptions = new RouteOptions(stream);
					instance.promptType = stream.readShort();
					instance.volumeIndex = stream.readShort();
					instance.announceMode = stream.readShort();
					instance.countryCode = stream.readUTF();
					instance.displayMode = stream.readInt();
					instance.autoZoom = stream.readBoolean();
					instance.keyTones = stream.readBoolean();
					instance.backlightOn = stream.readBoolean();
					instance.formattedName = stream.readUTF();
					instance.note = stream.readUTF();
				}
				store.saveRecord();
			}
		}
		catch (IOException e)
		{
			// Failures are only printed; init still goes on to the volume step.
			e.printStackTrace();
		}
		catch (InvalidRecordIDException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreFullException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				store.close();
			}
			catch (Exception ignored)
			{
			}
		}
		// When muted, volumeIndex becomes the first level at or above the current device volume;
		// e.g. levels {20, 40, 60} and volume 35 give index 1. If the volume exceeds every level,
		// volumeIndex keeps its loaded or default value.
		if (volume.isMuted())
		{
			int current = volume.getVolume();
			for (int i = 0; i < volumeLevels.length; i++){
				if (current <= volumeLevels[i])
				{
					instance.volumeIndex = ((short)i);
					break;
				}
			}
		}
		else
		{
			volume.setVolume(volumeLevels[instance.volumeIndex]);
		}
	}

	public static boolean save()
	{
		boolean saved = false;
		// Returns false without touching storage when init has never run.
		if (instance == null) {
			return false;
		}
		RecordStoreStream store = new RecordStoreStream();
		try
		{
			DataOutputStream stream;
			if ((store.open("n11", true)) && ((stream = store.openRecordForWrite(1, true)) != null))
			{
				// The version string goes first because init rejects any record whose first UTF
				// string differs; every field after it mirrors init's read order.
				stream.writeUTF("1.0.8.180");
				stream.writeBoolean(instance.metricUnits);
				stream.writeBoolean(instance.alertsEnabled);
				stream.writeBoolean(instance.nightMode);
				stream.writeUTF(instance.voiceName);
				instance.routeOptions.write(stream);
				stream.writeShort(instance.promptType);
				stream.writeShort(instance.volumeIndex);
				stream.writeShort(instance.announceMode);
				// writeUTF needs a non-null countryCode; init gives it a default.
				stream.writeUTF(instance.countryCode);
				stream.writeInt(instance.displayMode);
				stream.writeBoolean(instance.autoZoom);
				stream.writeBoolean(instance.keyTones);
				stream.writeBoolean(instance.backlightOn);
				stream.writeUTF(instance.getFormattedName());
				stream.writeUTF(instance.note);
				stream.flush();
				store.saveRecord();
				saved = true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreFullException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				store.close();
			}
			catch (Exception ignored)
			{
			}
		}
		// dirty is cleared even when saved is false.
		instance.dirty = false;
		return saved;
	}

	/**
	 * Copies preferences from other; countryCode, autoZoom, keyTones, backlightOn, dirty,
	 * headingUp, userName, searchMode and showCoordinates are not copied. routeOptions is updated
	 * in place, so references to this instance's RouteOptions stay valid, and other.voiceName must
	 * not be null.
	 */
	public final void copyFrom(AppSettings other)
	{
		this.metricUnits = other.metricUnits;
		this.alertsEnabled = other.alertsEnabled;
		this.nightMode = other.nightMode;
		this.voiceName = new String(other.voiceName);
		this.routeOptions.copyFrom(other.routeOptions);
		this.promptType = other.promptType;
		this.volumeIndex = other.volumeIndex;
		this.announceMode = other.announceMode;
		this.displayMode = other.displayMode;
		this.formattedName = other.getFormattedName();
		this.note = other.note;
	}

	/**
	 * Maps prompt types 1 to 3 to labels; any other value gives an empty string.
	 */
	public static String describePromptType(short type)
	{
		switch (type)
		{
			case 1:
				return "Street Name Prompts";
			case 2:
				return "Short Voice Prompts";
			case 3:
				return "Tone Prompts";
		}
		return "";
	}

	/**
	 * Only modes 0 and 1 have labels; others return an empty string.
	 */
	public static String describeAnnounceMode(short mode)
	{
		if (mode == 0) {
			return "Always";
		}
		if (mode == 1) {
			return "When Nearby";
		}
		return "";
	}

	/**
	 * Linear scan of codes; the first equal code wins and the name at the same index is returned,
	 * or an empty string when none matches, so both vectors must stay the same length.
	 */
	public static String getNameForCode(String code)
	{
		for (int i = 0; i < codes.size(); i++)
		{
			if (codes.elementAt(i).equals(code)) {
				return (String)names.elementAt(i);
			}
		}
		return "";
	}

	public static String[] getNames()
	{
		// Copies the current names into a new array, so later changes to the vector do not show in
		// it.
		String[] result = new String[names.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((String)names.elementAt(i));
		}
		return result;
	}

	public static String[] getCodes()
	{
		// Same snapshot as getNames, taken from codes; index i of both arrays refers to one entry.
		String[] result = new String[codes.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((String)codes.elementAt(i));
		}
		return result;
	}

	public final String getFormattedName()
	{
		// Passes formattedName through TextUtil.nullToEmpty; save and copyFrom read it through
		// this method rather than the field.
		return TextUtil.nullToEmpty(this.formattedName);
	}
}
