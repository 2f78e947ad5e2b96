/*
 * Holds six nullable text fields describing one ad entry, with value semantics built on all of
 * them. equals and hashCode read the same six fields in the same order and treat null the same
 * way, so objects that are equal always hash equally. canEqual lets a subclass refuse to equal an
 * instance of this class, which keeps the comparison symmetric. toString joins every field between
 * decoded separator strings. Accessors store and return values as given, with no checks, so any
 * field may be null.
 */
package unnamed;

public class AdInfo3 {
    private String name;
    private String iconUrl;
    private String title;
    private String type;
    private String description;
    private String url;

    @Override
    public String toString() {
        // Fields appear in a fixed order, each after its own decoded segment; a null field is
        // rendered as the text "null" by string concatenation.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getIconUrl() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getTitle() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getDescription() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getUrl() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdInfo3)) {
            return false;
        }
        AdInfo3 adInfo3 = (AdInfo3) o;
        if (!adInfo3.canEqual(this)) {
            return false;
        }
        String name = this.getName();
        String name2 = adInfo3.getName();
        // The same null-aware test repeats for every field: two nulls match, null against non-null
        // does not, otherwise String.equals decides.
        if (name == null) {
            if (name2 != null) {
                return false;
            }
        } else if (!name.equals(name2)) {
            return false;
        }
        String iconUrl = this.getIconUrl();
        String iconUrl2 = adInfo3.getIconUrl();
        if (iconUrl == null) {
            if (iconUrl2 != null) {
                return false;
            }
        } else if (!iconUrl.equals(iconUrl2)) {
            return false;
        }
        String title = this.getTitle();
        String title2 = adInfo3.getTitle();
        if (title == null) {
            if (title2 != null) {
                return false;
            }
        } else if (!title.equals(title2)) {
            return false;
        }
        String type = this.getType();
        String type2 = adInfo3.getType();
        if (type == null) {
            if (type2 != null) {
                return false;
            }
        } else if (!type.equals(type2)) {
            return false;
        }
        String description = this.getDescription();
        String description2 = adInfo3.getDescription();
        if (description == null) {
            if (description2 != null) {
                return false;
            }
        } else if (!description.equals(description2)) {
            return false;
        }
        String url = this.getUrl();
        String url2 = adInfo3.getUrl();
        if (url == null) {
            if (url2 != null) {
                return false;
            }
        } else if (!url.equals(url2)) {
            return false;
        }
        return true;
    }

    /**
     * A subclass that adds state should override this together with equals, so that comparisons
     * mixing both classes give the same answer in both directions.
     */
    public boolean canEqual(Object o) {
        return o instanceof AdInfo3;
    }

    @Override
    public int hashCode() {
        String name = this.getName();
        // Holds the null substitute for url; it is replaced by url's hash only when url is
        // non-null.
        int i = 43;
        int iHashCode = (name == null ? 43 : name.hashCode()) + 59;
        String iconUrl = this.getIconUrl();
        int iHashCode2 = (iHashCode * 59) + (iconUrl == null ? 43 : iconUrl.hashCode());
        String title = this.getTitle();
        int iHashCode3 = (iHashCode2 * 59) + (title == null ? 43 : title.hashCode());
        String type = this.getType();
        int iHashCode4 = (iHashCode3 * 59) + (type == null ? 43 : type.hashCode());
        String description = this.getDescription();
        int iHashCode5 = (iHashCode4 * 59) + (description == null ? 43 : description.hashCode());
        String url = this.getUrl();
        int i2 = iHashCode5 * 59;
        if (url != null) {
            i = url.hashCode();
        }
        return i2 + i;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public String getUrl() {
        return this.url;
    }

    public String getType() {
        return this.type;
    }

    public void setIconUrl(String str) {
        this.iconUrl = str;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public String getDescription() {
        return this.description;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getName() {
        return this.name;
    }
}
