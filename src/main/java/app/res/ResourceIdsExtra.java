/*
 * Gives names to integer resource ids so other code can refer to them without repeating raw
 * numbers. The first block holds 230 literal ids named by case, letter and an optional digit. The
 * second block copies string ids from the generated R class under descriptive names. Each field is
 * assigned once when the class initialises. The literal fields are compile-time constants, so any
 * class that reads them has the number copied in when it is compiled and must be rebuilt to see a
 * change made here.
 */
package app.res;

public final class ResourceIdsExtra {
    /**
     * Declarations go letter by letter (A, A0, A1, A2, then B), but each suffix forms its own
     * rising run of values. The plain uppercase run climbs from 0x7f1301a4 here to 0x7f1302cf at
     * resUpperZ. Across the whole block, the runs sit in this value order: plain lowercase, then
     * plain uppercase, then lowercase and uppercase for each of 0, 1 and 2, and lowercase 3 last.
     * No value repeats, so a given number matches at most one field.
     */
    public static final int resUpperA = 0x7f1301a4;

    /**
     * The uppercase 0 run starts here at 0x7f130408, one above resLowerZ0 (0x7f130407), and ends
     * at resUpperZ0 = 0x7f13061a.
     */
    public static final int resUpperA0 = 0x7f130408;

    /**
     * The uppercase 1 run starts here at 0x7f130649, one above resLowerZ1 (0x7f130648), and ends
     * at 0x7f1306a0 at resUpperZ1.
     */
    public static final int resUpperA1 = 0x7f130649;

    /**
     * The uppercase 2 run starts here at 0x7f1306fa, one above resLowerZ2 (0x7f1306f9), and ends
     * at 0x7f130818 at resUpperZ2. That end is just below the lowercase 3 run, which starts at
     * 0x7f13081c.
     */
    public static final int resUpperA2 = 0x7f1306fa;

    public static final int resUpperB = 0x7f1301a7;

    public static final int resUpperB0 = 0x7f13040a;

    public static final int resUpperB1 = 0x7f13064a;

    public static final int resUpperB2 = 0x7f1306fe;

    public static final int resUpperC = 0x7f1301ac;

    public static final int resUpperC0 = 0x7f130411;

    public static final int resUpperC1 = 0x7f13064c;

    public static final int resUpperC2 = 0x7f1306ff;

    public static final int resUpperD = 0x7f1301ae;

    public static final int resUpperD0 = 0x7f13042b;

    public static final int resUpperD1 = 0x7f13064f;

    public static final int resUpperD2 = 0x7f130700;

    public static final int resUpperE = 0x7f1301b2;

    public static final int resUpperE0 = 0x7f13042c;

    public static final int resUpperE1 = 0x7f130650;

    public static final int resUpperE2 = 0x7f130701;

    public static final int resUpperF = 0x7f1301b4;

    public static final int resUpperF0 = 0x7f13042f;

    public static final int resUpperF1 = 0x7f130652;

    public static final int resUpperF2 = 0x7f130702;

    public static final int resUpperG = 0x7f1301ba;

    public static final int resUpperG0 = 0x7f130430;

    public static final int resUpperG1 = 0x7f130653;

    public static final int resUpperG2 = 0x7f130703;

    /**
     * Gaps inside a run are uneven. resUpperG is 0x7f1301ba and resUpperH is 0x7f1301ce, 20 apart,
     * while A to B is only 3. An id therefore cannot be derived from its letter by adding an
     * offset; use the named field.
     */
    public static final int resUpperH = 0x7f1301ce;

    /**
     * From resUpperH0 (0x7f130431) to resUpperM0 (0x7f130436), the uppercase 0 run holds six
     * consecutive values, one per letter.
     */
    public static final int resUpperH0 = 0x7f130431;

    public static final int resUpperH1 = 0x7f13066c;

    public static final int resUpperH2 = 0x7f130704;

    public static final int resUpperI = 0x7f1301d9;

    public static final int resUpperI0 = 0x7f130432;

    public static final int resUpperI1 = 0x7f130671;

    /**
     * resUpperI2 = 0x7f1307d1 is 205 above resUpperH2 = 0x7f130704, the widest step in the
     * uppercase 2 run. B2 through H2 before it are seven consecutive values.
     */
    public static final int resUpperI2 = 0x7f1307d1;

    public static final int resUpperJ = 0x7f1301e4;

    public static final int resUpperJ0 = 0x7f130433;

    public static final int resUpperJ1 = 0x7f130675;

    public static final int resUpperJ2 = 0x7f1307d3;

    public static final int resUpperK = 0x7f1301e5;

    public static final int resUpperK0 = 0x7f130434;

    public static final int resUpperK1 = 0x7f130676;

    public static final int resUpperK2 = 0x7f1307d4;

    /**
     * resUpperL = 0x7f130289 is 164 above resUpperK = 0x7f1301e5, the widest step in the plain
     * uppercase run.
     */
    public static final int resUpperL = 0x7f130289;

    public static final int resUpperL0 = 0x7f130435;

    public static final int resUpperL1 = 0x7f13068a;

    public static final int resUpperL2 = 0x7f1307d5;

    public static final int resUpperM = 0x7f13028a;

    public static final int resUpperM0 = 0x7f130436;

    public static final int resUpperM1 = 0x7f13068c;

    public static final int resUpperM2 = 0x7f1307d6;

    /**
     * resUpperN0 = 0x7f13058a is 340 above resUpperM0 = 0x7f130436, the widest step in the
     * uppercase 0 run.
     */
    public static final int resUpperN = 0x7f13029b;

    public static final int resUpperN0 = 0x7f13058a;

    public static final int resUpperN1 = 0x7f130690;

    public static final int resUpperN2 = 0x7f1307d7;

    public static final int resUpperO = 0x7f13029c;

    public static final int resUpperO0 = 0x7f13058b;

    public static final int resUpperO1 = 0x7f130695;

    public static final int resUpperO2 = 0x7f1307d9;

    public static final int resUpperP = 0x7f13029d;

    public static final int resUpperP0 = 0x7f13058c;

    public static final int resUpperP1 = 0x7f130696;

    public static final int resUpperP2 = 0x7f1307da;

    public static final int resUpperQ = 0x7f13029e;

    public static final int resUpperQ0 = 0x7f130598;

    /**
     * From resUpperO1 (0x7f130695) to resUpperZ1 (0x7f1306a0), the uppercase 1 run holds twelve
     * consecutive values, one per letter.
     */
    public static final int resUpperQ1 = 0x7f130697;

    public static final int resUpperQ2 = 0x7f1307dc;

    public static final int resUpperR = 0x7f1302a6;

    public static final int resUpperR0 = 0x7f130599;

    public static final int resUpperR1 = 0x7f130698;

    public static final int resUpperR2 = 0x7f1307dd;

    public static final int resUpperS = 0x7f1302a7;

    public static final int resUpperS0 = 0x7f13059a;

    public static final int resUpperS1 = 0x7f130699;

    public static final int resUpperS2 = 0x7f1307fa;

    public static final int resUpperT = 0x7f1302ab;

    public static final int resUpperT0 = 0x7f1305af;

    public static final int resUpperT1 = 0x7f13069a;

    public static final int resUpperT2 = 0x7f1307fe;

    public static final int resUpperU = 0x7f1302ae;

    public static final int resUpperU0 = 0x7f1305e5;

    public static final int resUpperU1 = 0x7f13069b;

    public static final int resUpperU2 = 0x7f1307ff;

    public static final int resUpperV = 0x7f1302b7;

    public static final int resUpperV0 = 0x7f1305e6;

    public static final int resUpperV1 = 0x7f13069c;

    public static final int resUpperV2 = 0x7f130813;

    public static final int resUpperW = 0x7f1302b8;

    public static final int resUpperW0 = 0x7f13060a;

    public static final int resUpperW1 = 0x7f13069d;

    public static final int resUpperW2 = 0x7f130814;

    public static final int resUpperX = 0x7f1302b9;

    public static final int resUpperX0 = 0x7f130618;

    public static final int resUpperX1 = 0x7f13069e;

    public static final int resUpperX2 = 0x7f130815;

    public static final int resUpperY = 0x7f1302be;

    public static final int resUpperY0 = 0x7f130619;

    public static final int resUpperY1 = 0x7f13069f;

    public static final int resUpperY2 = 0x7f130816;

    public static final int resUpperZ = 0x7f1302cf;

    public static final int resUpperZ0 = 0x7f13061a;

    public static final int resUpperZ1 = 0x7f1306a0;

    public static final int resUpperZ2 = 0x7f130818;

    /**
     * The plain lowercase run holds the lowest values in this class: 0x7f13001b here up to
     * 0x7f1300eb at resLowerZ, all below resUpperA = 0x7f1301a4. Lowercase letters A to V have
     * five fields each (plain, 0, 1, 2 and 3), and W to Z have four, with no 3 form. That gives
     * 126 lowercase fields against 104 uppercase.
     */
    public static final int resLowerA = 0x7f13001b;

    /**
     * The lowercase 0 run starts here at 0x7f1302d1, two above resUpperZ, and ends at 0x7f130407
     * at resLowerZ0.
     */
    public static final int resLowerA0 = 0x7f1302d1;

    /**
     * The lowercase 1 run starts here at 0x7f13061d, three above resUpperZ0, and ends at
     * 0x7f130648 at resLowerZ1.
     */
    public static final int resLowerA1 = 0x7f13061d;

    /**
     * The lowercase 2 run starts here at 0x7f1306a1, one above resUpperZ1, and ends at 0x7f1306f9
     * at resLowerZ2.
     */
    public static final int resLowerA2 = 0x7f1306a1;

    /**
     * The lowercase 3 run starts here at 0x7f13081c, four above resUpperZ2, and ends at 0x7f13087d
     * at resLowerV3, the highest literal in this class.
     */
    public static final int resLowerA3 = 0x7f13081c;

    public static final int resLowerB = 0x7f130020;

    public static final int resLowerB0 = 0x7f1302d3;

    public static final int resLowerB1 = 0x7f130620;

    public static final int resLowerB2 = 0x7f1306a2;

    public static final int resLowerB3 = 0x7f13081f;

    public static final int resLowerC = 0x7f130024;

    public static final int resLowerC0 = 0x7f1302d4;

    public static final int resLowerC1 = 0x7f130623;

    public static final int resLowerC2 = 0x7f1306a6;

    public static final int resLowerC3 = 0x7f130825;

    public static final int resLowerD = 0x7f130029;

    public static final int resLowerD0 = 0x7f1302f8;

    public static final int resLowerD1 = 0x7f130624;

    public static final int resLowerD2 = 0x7f1306ab;

    public static final int resLowerD3 = 0x7f130826;

    public static final int resLowerE = 0x7f13002b;

    public static final int resLowerE0 = 0x7f1302f9;

    public static final int resLowerE1 = 0x7f130625;

    /**
     * resLowerE2 = 0x7f1306d7 is 44 above resLowerD2 = 0x7f1306ab. Every other step in the
     * lowercase 2 run is between 1 and 5.
     */
    public static final int resLowerE2 = 0x7f1306d7;

    public static final int resLowerE3 = 0x7f130827;

    public static final int resLowerF = 0x7f13002e;

    public static final int resLowerF0 = 0x7f130303;

    public static final int resLowerF1 = 0x7f13062d;

    public static final int resLowerF2 = 0x7f1306d9;

    public static final int resLowerF3 = 0x7f130828;

    public static final int resLowerG = 0x7f13002f;

    public static final int resLowerG0 = 0x7f130320;

    public static final int resLowerG1 = 0x7f13062e;

    public static final int resLowerG2 = 0x7f1306da;

    public static final int resLowerG3 = 0x7f130829;

    public static final int resLowerH = 0x7f13003b;

    public static final int resLowerH0 = 0x7f130377;

    public static final int resLowerH1 = 0x7f130630;

    public static final int resLowerH2 = 0x7f1306db;

    public static final int resLowerH3 = 0x7f13082a;

    public static final int resLowerI = 0x7f13004b;

    public static final int resLowerI0 = 0x7f130390;

    public static final int resLowerI1 = 0x7f130631;

    public static final int resLowerI2 = 0x7f1306dc;

    public static final int resLowerI3 = 0x7f13082b;

    public static final int resLowerJ = 0x7f130050;

    /**
     * From resLowerJ0 (0x7f1303c0) to resLowerW0 (0x7f1303cd), the lowercase 0 run holds 14
     * consecutive values, one per letter.
     */
    public static final int resLowerJ0 = 0x7f1303c0;

    public static final int resLowerJ1 = 0x7f130632;

    public static final int resLowerJ2 = 0x7f1306e0;

    public static final int resLowerJ3 = 0x7f13082c;

    public static final int resLowerK = 0x7f130060;

    public static final int resLowerK0 = 0x7f1303c1;

    public static final int resLowerK1 = 0x7f130634;

    public static final int resLowerK2 = 0x7f1306e2;

    public static final int resLowerK3 = 0x7f13082e;

    public static final int resLowerL = 0x7f130063;

    public static final int resLowerL0 = 0x7f1303c2;

    public static final int resLowerL1 = 0x7f130635;

    public static final int resLowerL2 = 0x7f1306e3;

    public static final int resLowerL3 = 0x7f13082f;

    public static final int resLowerM = 0x7f130068;

    public static final int resLowerM0 = 0x7f1303c3;

    public static final int resLowerM1 = 0x7f130637;

    public static final int resLowerM2 = 0x7f1306e4;

    public static final int resLowerM3 = 0x7f130830;

    public static final int resLowerN = 0x7f130069;

    public static final int resLowerN0 = 0x7f1303c4;

    public static final int resLowerN1 = 0x7f130638;

    public static final int resLowerN2 = 0x7f1306e5;

    public static final int resLowerN3 = 0x7f130831;

    public static final int resLowerO = 0x7f130071;

    public static final int resLowerO0 = 0x7f1303c5;

    public static final int resLowerO1 = 0x7f130639;

    public static final int resLowerO2 = 0x7f1306e6;

    /**
     * resLowerO3 = 0x7f13084b is 26 above resLowerN3 = 0x7f130831, and resLowerS3 is 43 above
     * resLowerR3, so the lowercase 3 run also has uneven gaps.
     */
    public static final int resLowerO3 = 0x7f13084b;

    public static final int resLowerP = 0x7f130073;

    public static final int resLowerP0 = 0x7f1303c6;

    public static final int resLowerP1 = 0x7f13063b;

    public static final int resLowerP2 = 0x7f1306e7;

    public static final int resLowerP3 = 0x7f13084c;

    public static final int resLowerQ = 0x7f130077;

    public static final int resLowerQ0 = 0x7f1303c7;

    public static final int resLowerQ1 = 0x7f13063d;

    public static final int resLowerQ2 = 0x7f1306eb;

    public static final int resLowerQ3 = 0x7f13084d;

    public static final int resLowerR = 0x7f13007c;

    public static final int resLowerR0 = 0x7f1303c8;

    public static final int resLowerR1 = 0x7f13063e;

    public static final int resLowerR2 = 0x7f1306f0;

    public static final int resLowerR3 = 0x7f13084f;

    public static final int resLowerS = 0x7f130080;

    public static final int resLowerS0 = 0x7f1303c9;

    public static final int resLowerS1 = 0x7f13063f;

    public static final int resLowerS2 = 0x7f1306f1;

    public static final int resLowerS3 = 0x7f13087a;

    public static final int resLowerT = 0x7f13008c;

    public static final int resLowerT0 = 0x7f1303ca;

    public static final int resLowerT1 = 0x7f130641;

    public static final int resLowerT2 = 0x7f1306f2;

    public static final int resLowerT3 = 0x7f13087b;

    public static final int resLowerU = 0x7f13008f;

    public static final int resLowerU0 = 0x7f1303cb;

    public static final int resLowerU1 = 0x7f130642;

    public static final int resLowerU2 = 0x7f1306f4;

    public static final int resLowerU3 = 0x7f13087c;

    public static final int resLowerV = 0x7f1300b5;

    public static final int resLowerV0 = 0x7f1303cc;

    public static final int resLowerV1 = 0x7f130643;

    public static final int resLowerV2 = 0x7f1306f5;

    public static final int resLowerV3 = 0x7f13087d;

    /**
     * Each of W, X, Y and Z has only the plain, 0, 1 and 2 fields. A name built from a letter and
     * the digit 3 therefore exists only for A to V.
     */
    public static final int resLowerW = 0x7f1300b7;

    public static final int resLowerW0 = 0x7f1303cd;

    public static final int resLowerW1 = 0x7f130644;

    public static final int resLowerW2 = 0x7f1306f6;

    public static final int resLowerX = 0x7f1300bb;

    public static final int resLowerX0 = 0x7f1303fd;

    public static final int resLowerX1 = 0x7f130645;

    public static final int resLowerX2 = 0x7f1306f7;

    public static final int resLowerY = 0x7f1300bc;

    public static final int resLowerY0 = 0x7f130406;

    public static final int resLowerY1 = 0x7f130646;

    public static final int resLowerY2 = 0x7f1306f8;

    /**
     * resLowerZ = 0x7f1300eb is 47 above resLowerY = 0x7f1300bc, the widest step in the plain
     * lowercase run.
     */
    public static final int resLowerZ = 0x7f1300eb;

    public static final int resLowerZ0 = 0x7f130407;

    public static final int resLowerZ1 = 0x7f130648;

    /**
     * resLowerZ2 is the last literal declared; the next value up, 0x7f1306fa, belongs to
     * resUpperA2.
     */
    public static final int resLowerZ2 = 0x7f1306f9;

    /**
     * Named ids: each points at its resource in the generated table.
     */
    public static final int addCardScreenTitle = com.zennomex.R.string.add_card_screen_title;
    /**
     * Unlike the literal ids above, these fields take their values from the generated R class, so
     * no number is written here. Most names are the camel-case form of the resource name, as
     * add_card_screen_title becomes addCardScreenTitle, and a few keep the snake-case form. Fields
     * are kept in name order, which makes a duplicate easy to spot when adding one.
     */
    public static final int animalsSubtitle = com.zennomex.R.string.animals_subtitle;
    public static final int animalsTitle = com.zennomex.R.string.animals_title;
    public static final int appUpdateSubtitle = com.zennomex.R.string.app_update_subtitle;
    public static final int appUpdateTitle = com.zennomex.R.string.app_update_title;
    public static final int balanceDecrease = com.zennomex.R.string.balance_decrease;
    public static final int balanceIncrease = com.zennomex.R.string.balance_increase;
    public static final int businessCardTitle = com.zennomex.R.string.business_card_title;
    public static final int cardPanFormat = com.zennomex.R.string.card_pan_format;
    public static final int cardTypeMaestro = com.zennomex.R.string.card_type_maestro;
    public static final int cardTypeMasterCard = com.zennomex.R.string.card_type_master_card;
    public static final int cardTypeMir = com.zennomex.R.string.card_type_mir;
    public static final int cardTypeOther = com.zennomex.R.string.card_type_other;
    public static final int cardTypeVisa = com.zennomex.R.string.card_type_visa;
    public static final int cardWithoutPan = com.zennomex.R.string.card_without_pan;
    public static final int customNotificationSubtitle = com.zennomex.R.string.custom_notification_subtitle;
    public static final int customNotificationTitle = com.zennomex.R.string.custom_notification_title;
    /**
     * Day-part ids come in three sets of four: day after tomorrow here, then today and tomorrow
     * further down, each with Morning, Afternoon, Evening and Night. They are plain fields, not an
     * array, so choosing one by day and part of day needs an explicit mapping to these names.
     */
    public static final int dayAfterTomorrowAfternoon = com.zennomex.R.string.day_after_tomorrow_afternoon;
    public static final int dayAfterTomorrowEvening = com.zennomex.R.string.day_after_tomorrow_evening;
    public static final int dayAfterTomorrowMorning = com.zennomex.R.string.day_after_tomorrow_morning;
    public static final int dayAfterTomorrowNight = com.zennomex.R.string.day_after_tomorrow_night;
    /**
     * Delivery screen ids come in door, insurance and outdoor sets. Door and outdoor each have
     * ScreenTitle, SecondText, SecondTitle, Text and Title. Insurance has ScreenTitle, SecondText,
     * SecondTitle, Text and TextArg.
     */
    public static final int deliveryDoorScreenTitle = com.zennomex.R.string.delivery_door_screen_title;
    public static final int deliveryDoorSecondText = com.zennomex.R.string.delivery_door_second_text;
    public static final int deliveryDoorSecondTitle = com.zennomex.R.string.delivery_door_second_title;
    public static final int deliveryDoorText = com.zennomex.R.string.delivery_door_text;
    public static final int deliveryDoorTitle = com.zennomex.R.string.delivery_door_title;
    public static final int deliveryInsuranceScreenTitle = com.zennomex.R.string.delivery_insurance_screen_title;
    public static final int deliveryInsuranceSecondText = com.zennomex.R.string.delivery_insurance_second_text;
    public static final int deliveryInsuranceSecondTitle = com.zennomex.R.string.delivery_insurance_second_title;
    public static final int deliveryInsuranceText = com.zennomex.R.string.delivery_insurance_text;
    public static final int deliveryInsuranceTextArg = com.zennomex.R.string.delivery_insurance_text_arg;
    public static final int deliveryOutdoorScreenTitle = com.zennomex.R.string.delivery_outdoor_screen_title;
    public static final int deliveryOutdoorSecondText = com.zennomex.R.string.delivery_outdoor_second_text;
    public static final int deliveryOutdoorSecondTitle = com.zennomex.R.string.delivery_outdoor_second_title;
    public static final int deliveryOutdoorText = com.zennomex.R.string.delivery_outdoor_text;
    public static final int deliveryOutdoorTitle = com.zennomex.R.string.delivery_outdoor_title;
    public static final int deliverySubtitle = com.zennomex.R.string.delivery_subtitle;
    public static final int deliveryTitle = com.zennomex.R.string.delivery_title;
    public static final int dialPermissionDenied = com.zennomex.R.string.dial_permission_denied;
    public static final int dialogNegativeButton = com.zennomex.R.string.dialog_negative_button;
    public static final int dialogPositiveButton = com.zennomex.R.string.dialog_positive_button;
    public static final int durationDaysShort = com.zennomex.R.string.duration_days_short;
    public static final int durationHoursShort = com.zennomex.R.string.duration_hours_short;
    public static final int durationMinutesShort = com.zennomex.R.string.duration_minutes_short;
    public static final int emptyItemTitle = com.zennomex.R.string.empty_item_title;
    public static final int errorWithRetryText = com.zennomex.R.string.error_with_retry_text;
    public static final int errorWithoutRetryText = com.zennomex.R.string.error_without_retry_text;
    public static final int exactPriceFormat = com.zennomex.R.string.exact_price_format;
    public static final int fastestSubtitle = com.zennomex.R.string.fastest_subtitle;
    public static final int fastestTitle = com.zennomex.R.string.fastest_title;
    public static final int forFriendsSubtitle = com.zennomex.R.string.for_friends_subtitle;
    public static final int forFriendsTitle = com.zennomex.R.string.for_friends_title;
    public static final int formatKilometers = com.zennomex.R.string.format_kilometers;
    public static final int formatMeters = com.zennomex.R.string.format_meters;
    public static final int homeAddress = com.zennomex.R.string.home_address;
    public static final int homeAddressName = com.zennomex.R.string.home_address_name;
    public static final int informationButtonText = com.zennomex.R.string.information_button_text;
    public static final int jobAddress = com.zennomex.R.string.job_address;
    public static final int linkPageTitle = com.zennomex.R.string.link_page_title;
    public static final int menuActionLabel = com.zennomex.R.string.menu_action_label;
    public static final int menuActionText = com.zennomex.R.string.menu_action_text;
    /**
     * These four fields keep the snake-case resource name as their Java name, unlike the
     * camel-case fields around them, so callers must write them as they stand, for example
     * nb_tracking_tips_title_km.
     */
    public static final int nb_rating_main_title_km = com.zennomex.R.string.nb_rating_main_title_km;
    public static final int nb_rating_main_title_with_tracking_km = com.zennomex.R.string.nb_rating_main_title_with_tracking_km;
    public static final int nb_rating_points_main_title_km = com.zennomex.R.string.nb_rating_points_main_title_km;
    public static final int nb_tracking_tips_title_km = com.zennomex.R.string.nb_tracking_tips_title_km;
    public static final int noBrowserApp = com.zennomex.R.string.no_browser_app;
    public static final int noDialerApp = com.zennomex.R.string.no_dialer_app;
    public static final int noNetworkConnection = com.zennomex.R.string.no_network_connection;
    public static final int oneToManySubtitle = com.zennomex.R.string.one_to_many_subtitle;
    public static final int oneToManyTitle = com.zennomex.R.string.one_to_many_title;
    public static final int orderFinish = com.zennomex.R.string.order_finish;
    public static final int orderFinishWithClientName = com.zennomex.R.string.order_finish_with_client_name;
    /**
     * Eighteen payment-type ids follow, from paymentTypeAccount to paymentTypeZalog, including
     * paymentTypeUnknown. Each is a separate field, so code that chooses by payment type needs its
     * own mapping to these names.
     */
    public static final int paymentTypeAccount = com.zennomex.R.string.payment_type_account;
    public static final int paymentTypeAccountPartner = com.zennomex.R.string.payment_type_account_partner;
    public static final int paymentTypeApplePay = com.zennomex.R.string.payment_type_apple_pay;
    public static final int paymentTypeBusinessCard = com.zennomex.R.string.payment_type_business_card;
    public static final int paymentTypeCard = com.zennomex.R.string.payment_type_card;
    public static final int paymentTypeCardInCar = com.zennomex.R.string.payment_type_card_in_car;
    public static final int paymentTypeCash = com.zennomex.R.string.payment_type_cash;
    public static final int paymentTypeFamilyScore = com.zennomex.R.string.payment_type_family_score;
    public static final int paymentTypeGooglePay = com.zennomex.R.string.payment_type_google_pay;
    public static final int paymentTypeInsurance = com.zennomex.R.string.payment_type_insurance;
    public static final int paymentTypeKaspi = com.zennomex.R.string.payment_type_kaspi;
    public static final int paymentTypeNoNdsNonCash = com.zennomex.R.string.payment_type_no_nds_non_cash;
    public static final int paymentTypeOnline = com.zennomex.R.string.payment_type_online;
    public static final int paymentTypePromocode = com.zennomex.R.string.payment_type_promocode;
    public static final int paymentTypeQrCode = com.zennomex.R.string.payment_type_qr_code;
    public static final int paymentTypeSberPay = com.zennomex.R.string.payment_type_sber_pay;
    public static final int paymentTypeUnknown = com.zennomex.R.string.payment_type_unknown;
    public static final int paymentTypeZalog = com.zennomex.R.string.payment_type_zalog;
    public static final int priceFromFormat = com.zennomex.R.string.price_from_format;
    /**
     * privacy_policy, like user_agreement and user_agreement_partner further down, keeps its
     * snake-case resource name as its field name.
     */
    public static final int privacy_policy = com.zennomex.R.string.privacy_policy;
    public static final int ratingTitle = com.zennomex.R.string.rating_title;
    /**
     * The three scheduleLabel ids (Date, Today, Tomorrow) sit next to the two scheduled…At ids.
     * The two name prefixes differ only by the letter d after schedule, so check which one a
     * caller means.
     */
    public static final int scheduleLabelDate = com.zennomex.R.string.schedule_label_date;
    public static final int scheduleLabelToday = com.zennomex.R.string.schedule_label_today;
    public static final int scheduleLabelTomorrow = com.zennomex.R.string.schedule_label_tomorrow;
    public static final int scheduledTodayAt = com.zennomex.R.string.scheduled_today_at;
    public static final int scheduledTomorrowAt = com.zennomex.R.string.scheduled_tomorrow_at;
    public static final int tariffUnavailable = com.zennomex.R.string.tariff_unavailable;
    public static final int termsLink = com.zennomex.R.string.terms_link;
    public static final int termsText = com.zennomex.R.string.terms_text;
    public static final int tipDescriptionLarge = com.zennomex.R.string.tip_description_large;
    public static final int tipDescriptionMedium = com.zennomex.R.string.tip_description_medium;
    public static final int tipDescriptionSmall = com.zennomex.R.string.tip_description_small;
    /**
     * tipsReason1 to tipsReason7 are seven separate fields, not an array. Code that wants the n-th
     * reason has to map the number 1 to 7 onto these names itself.
     */
    public static final int tipsReason1 = com.zennomex.R.string.tips_reason1;
    public static final int tipsReason2 = com.zennomex.R.string.tips_reason2;
    public static final int tipsReason3 = com.zennomex.R.string.tips_reason3;
    public static final int tipsReason4 = com.zennomex.R.string.tips_reason4;
    public static final int tipsReason5 = com.zennomex.R.string.tips_reason5;
    public static final int tipsReason6 = com.zennomex.R.string.tips_reason6;
    public static final int tipsReason7 = com.zennomex.R.string.tips_reason7;
    public static final int tipsTitle = com.zennomex.R.string.tips_title;
    public static final int todayAfternoon = com.zennomex.R.string.today_afternoon;
    public static final int todayEvening = com.zennomex.R.string.today_evening;
    public static final int todayMorning = com.zennomex.R.string.today_morning;
    public static final int todayNight = com.zennomex.R.string.today_night;
    public static final int tomorrowAfternoon = com.zennomex.R.string.tomorrow_afternoon;
    public static final int tomorrowEvening = com.zennomex.R.string.tomorrow_evening;
    public static final int tomorrowMorning = com.zennomex.R.string.tomorrow_morning;
    public static final int tomorrowNight = com.zennomex.R.string.tomorrow_night;
    public static final int tripFinishedTimeTitle = com.zennomex.R.string.trip_finished_time_title;
    public static final int tripOnWayTitle = com.zennomex.R.string.trip_on_way_title;
    public static final int tripRideCostTitle = com.zennomex.R.string.trip_ride_cost_title;
    public static final int tripServeDateTitle = com.zennomex.R.string.trip_serve_date_title;
    public static final int tripTariffTitle = com.zennomex.R.string.trip_tariff_title;
    public static final int user_agreement = com.zennomex.R.string.user_agreement;
    public static final int user_agreement_partner = com.zennomex.R.string.user_agreement_partner;
    public static final int workAddressName = com.zennomex.R.string.work_address_name;
}
