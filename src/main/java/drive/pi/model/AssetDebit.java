package drive.pi.model;

/**
 * One asset, liability or expense row. Owner indexes ownerArr (0 husband, 1 wife); expenses use
 * DateStr and Image (the receipt photo's file name).
 */
public class AssetDebit {
    public long Id;
    public String Title;
    public String Cost;
    public int Owner;
    public String Description;
    public String DateStr;
    public String Image;
}
