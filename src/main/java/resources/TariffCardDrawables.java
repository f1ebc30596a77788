/*
 * Forwards twelve drawable ids from R under names that match the resource names. Each field is an
 * id that is resolved to a Drawable at run time. The field star here and
 * resources.DrawableRes.star point to the same drawable resource.
 */
package resources;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class TariffCardDrawables {
    public static final int experience = com.zennomex.R.drawable.experience;
    public static final int finish = com.zennomex.R.drawable.finish;
    public static final int lightning = com.zennomex.R.drawable.lightning;
    public static final int luggage = com.zennomex.R.drawable.luggage;
    public static final int magic = com.zennomex.R.drawable.magic;
    public static final int people = com.zennomex.R.drawable.people;
    public static final int price = com.zennomex.R.drawable.price;
    public static final int safe = com.zennomex.R.drawable.safe;
    public static final int search = com.zennomex.R.drawable.search;
    public static final int seat = com.zennomex.R.drawable.seat;
    public static final int star = com.zennomex.R.drawable.star;
    public static final int wait = com.zennomex.R.drawable.wait;

    private TariffCardDrawables() {
    }
}
