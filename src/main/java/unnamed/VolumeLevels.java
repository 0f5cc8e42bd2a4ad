/*
 * Holds a volume setting that starts at 100, with parallel arrays of five labels and percentage
 * levels, where label i matches level i.
 */
package unnamed;

public final class VolumeLevels {
  public String[] labels = new String[] { "High", "Medium High", "Medium", "Low", "Mute" };
  
  public int[] levels = new int[] { 100, 75, 50, 25, 0 };
  
  public int volume = 100;
  
  public final String[] getLabels() {
    return this.labels;
  }
  
  public final int[] getLevels() {
    return this.levels;
  }
  
  public final int getVolume() {
    return this.volume;
  }
  
  public final void setVolume(int volume) {
    this.volume = volume;
  }
  
  public final boolean isMuted() {
    return false;
  }
}
