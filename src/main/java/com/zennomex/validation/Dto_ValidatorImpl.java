/*
 * Checks API entities and request objects for required fields that are missing and returns the
 * names of the fields that fail. The public validate entry point tests the runtime type of its
 * argument with a chain of independent instanceof checks. Each matching per-type method builds its
 * own list of failing field names, and validate appends them all to one result. A string field
 * fails when it is null or when trimming it leaves nothing. The class holds no state, so every
 * call starts from a fresh list, and null input or an unhandled type gives an empty list, the same
 * as a fully valid object.
 */
package com.zennomex.validation;

import androidx.annotation.Keep;

import com.zennomex.api.entities.Price;
import com.zennomex.auth.request.SendPhoneRequest;
import com.zennomex.auth.request.SendPhoneV2Request;
import com.zennomex.feature.marketingcampaigns.api.entity.BoostLevelLoyaltyCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.DiscountOutCityCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.GiftCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.LongWaitDiscountCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.MultiPageCarsharingCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.MultiPageScootersCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.MultiPageScootersInstructionCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.MultiPageScootersNewFlowCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.ScootersCampaignDto;
import com.zennomex.feature.marketingcampaigns.api.entity.TaxiForFriendCampaignDto;

import g.a.a.b.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The androidx Keep annotation tells the code shrinker to keep this class rather than strip or
 * rename it. The class has no fields and shares nothing between calls, and each call allocates and
 * returns its own ArrayList.
 */
@Keep
public final class Dto_ValidatorImpl implements a {

    /**
     * Requires all seven text fields of a loyalty boost campaign: the code name, the four
     * onboarding texts, and the profile rules title and URL. The URL is only checked for being
     * non-blank, not parsed, so a value such as "x" passes.
     */
    private List<String> validateBoostLevelLoyaltyCampaignDto(BoostLevelLoyaltyCampaignDto objBoostLevelLoyaltyCampaignDto) {
        // Returning an empty list instead of null lets validate and validateCampaign pass the
        // result straight to addAll without a null check.
        List<String> result = new ArrayList<>();

        // A null campaign counts as nothing to check, so the method returns the empty list created
        // above instead of reporting every field as missing.
        if (objBoostLevelLoyaltyCampaignDto != null) {
            final String codeName = objBoostLevelLoyaltyCampaignDto.getCodeName();

            // trim strips leading and trailing characters up to U+0020, so "   " becomes "" and is
            // reported, while "  A " passes. Characters above U+0020, such as a non-breaking
            // space, are not stripped, so a value made only of them counts as present. Names are
            // appended in check order, so a campaign missing only the onboarding title and the
            // rules URL yields ["onboardingTitle", "profileRulesUrl"].
            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String onboardingTitle = objBoostLevelLoyaltyCampaignDto.getOnboardingTitle();

            if (onboardingTitle == null || onboardingTitle.trim().isEmpty()) {
                result.add("onboardingTitle");
            }
            final String onboardingSubtitle = objBoostLevelLoyaltyCampaignDto.getOnboardingSubtitle();

            if (onboardingSubtitle == null || onboardingSubtitle.trim().isEmpty()) {
                result.add("onboardingSubtitle");
            }
            final String onboardingCheckLevelTitle = objBoostLevelLoyaltyCampaignDto.getOnboardingCheckLevelTitle();

            if (onboardingCheckLevelTitle == null || onboardingCheckLevelTitle.trim().isEmpty()) {
                result.add("onboardingCheckLevelTitle");
            }
            final String onboardingCloseButtonTitle = objBoostLevelLoyaltyCampaignDto.getOnboardingCloseButtonTitle();

            if (onboardingCloseButtonTitle == null || onboardingCloseButtonTitle.trim().isEmpty()) {
                result.add("onboardingCloseButtonTitle");
            }
            final String profileRulesTitle = objBoostLevelLoyaltyCampaignDto.getProfileRulesTitle();

            if (profileRulesTitle == null || profileRulesTitle.trim().isEmpty()) {
                result.add("profileRulesTitle");
            }
            final String profileRulesUrl = objBoostLevelLoyaltyCampaignDto.getProfileRulesUrl();

            if (profileRulesUrl == null || profileRulesUrl.trim().isEmpty()) {
                result.add("profileRulesUrl");
            }
        }
        return result;
    }

    /**
     * Requires six text fields of an out-of-city discount campaign: the code name, title,
     * description, rules URL and the two onboarding button labels. Each failing field adds exactly
     * one name, so a campaign whose getters all return null yields six entries.
     */
    private List<String> validateDiscountOutCityCampaignDto(DiscountOutCityCampaignDto objDiscountOutCityCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objDiscountOutCityCampaignDto != null) {
            // codeName is the first check in every campaign method, so when it fails it is the
            // first name in that method's list.
            final String codeName = objDiscountOutCityCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String title = objDiscountOutCityCampaignDto.getTitle();

            if (title == null || title.trim().isEmpty()) {
                result.add("title");
            }
            final String description = objDiscountOutCityCampaignDto.getDescription();

            if (description == null || description.trim().isEmpty()) {
                result.add("description");
            }
            final String rulesUrl = objDiscountOutCityCampaignDto.getRulesUrl();

            if (rulesUrl == null || rulesUrl.trim().isEmpty()) {
                result.add("rulesUrl");
            }
            final String onboardingButtonOk = objDiscountOutCityCampaignDto.getOnboardingButtonOk();

            if (onboardingButtonOk == null || onboardingButtonOk.trim().isEmpty()) {
                result.add("onboardingButtonOk");
            }
            final String onboardingButtonAbout = objDiscountOutCityCampaignDto.getOnboardingButtonAbout();

            if (onboardingButtonAbout == null || onboardingButtonAbout.trim().isEmpty()) {
                result.add("onboardingButtonAbout");
            }
        }
        return result;
    }

    /**
     * Checks five text fields of a gift campaign. Unlike the two discount campaigns, it reads no
     * rules URL, so the list holds at most five names.
     */
    private List<String> validateGiftCampaignDto(GiftCampaignDto objGiftCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objGiftCampaignDto != null) {
            final String codeName = objGiftCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String title = objGiftCampaignDto.getTitle();

            if (title == null || title.trim().isEmpty()) {
                result.add("title");
            }
            final String description = objGiftCampaignDto.getDescription();

            if (description == null || description.trim().isEmpty()) {
                result.add("description");
            }
            final String onboardingButtonOk = objGiftCampaignDto.getOnboardingButtonOk();

            if (onboardingButtonOk == null || onboardingButtonOk.trim().isEmpty()) {
                result.add("onboardingButtonOk");
            }
            final String onboardingButtonAbout = objGiftCampaignDto.getOnboardingButtonAbout();

            if (onboardingButtonAbout == null || onboardingButtonAbout.trim().isEmpty()) {
                result.add("onboardingButtonAbout");
            }
        }
        return result;
    }

    /**
     * Uses the same six fields in the same order as the out-of-city discount check: code name,
     * title, description, rules URL, then the OK and About button labels. A campaign whose only
     * fault is a description of "\t" yields ["description"].
     */
    private List<String> validateLongWaitDiscountCampaignDto(LongWaitDiscountCampaignDto objLongWaitDiscountCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objLongWaitDiscountCampaignDto != null) {
            final String codeName = objLongWaitDiscountCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String title = objLongWaitDiscountCampaignDto.getTitle();

            if (title == null || title.trim().isEmpty()) {
                result.add("title");
            }
            final String description = objLongWaitDiscountCampaignDto.getDescription();

            if (description == null || description.trim().isEmpty()) {
                result.add("description");
            }
            final String rulesUrl = objLongWaitDiscountCampaignDto.getRulesUrl();

            if (rulesUrl == null || rulesUrl.trim().isEmpty()) {
                result.add("rulesUrl");
            }
            final String onboardingButtonOk = objLongWaitDiscountCampaignDto.getOnboardingButtonOk();

            if (onboardingButtonOk == null || onboardingButtonOk.trim().isEmpty()) {
                result.add("onboardingButtonOk");
            }
            final String onboardingButtonAbout = objLongWaitDiscountCampaignDto.getOnboardingButtonAbout();

            if (onboardingButtonAbout == null || onboardingButtonAbout.trim().isEmpty()) {
                result.add("onboardingButtonAbout");
            }
        }
        return result;
    }

    /**
     * Checks a two-page carsharing flow: the code name, both page titles and both button titles,
     * in that order. No other getter is read, so at most five names are returned.
     */
    private List<String> validateMultiPageCarsharingCampaignDto(MultiPageCarsharingCampaignDto objMultiPageCarsharingCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objMultiPageCarsharingCampaignDto != null) {
            final String codeName = objMultiPageCarsharingCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String firstPageTitle = objMultiPageCarsharingCampaignDto.getFirstPageTitle();

            if (firstPageTitle == null || firstPageTitle.trim().isEmpty()) {
                result.add("firstPageTitle");
            }
            final String secondPageTitle = objMultiPageCarsharingCampaignDto.getSecondPageTitle();

            if (secondPageTitle == null || secondPageTitle.trim().isEmpty()) {
                result.add("secondPageTitle");
            }
            final String firstPageButtonTitle = objMultiPageCarsharingCampaignDto.getFirstPageButtonTitle();

            if (firstPageButtonTitle == null || firstPageButtonTitle.trim().isEmpty()) {
                result.add("firstPageButtonTitle");
            }
            final String secondPageButtonTitle = objMultiPageCarsharingCampaignDto.getSecondPageButtonTitle();

            if (secondPageButtonTitle == null || secondPageButtonTitle.trim().isEmpty()) {
                result.add("secondPageButtonTitle");
            }
        }
        return result;
    }

    /**
     * Checks a three-page scooter flow: the code name, then the three page titles, then the three
     * button titles, so title problems are listed before button problems. With every field blank,
     * the list holds seven names.
     */
    private List<String> validateMultiPageScootersCampaignDto(MultiPageScootersCampaignDto objMultiPageScootersCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objMultiPageScootersCampaignDto != null) {
            final String codeName = objMultiPageScootersCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String firstPageTitle = objMultiPageScootersCampaignDto.getFirstPageTitle();

            if (firstPageTitle == null || firstPageTitle.trim().isEmpty()) {
                result.add("firstPageTitle");
            }
            final String secondPageTitle = objMultiPageScootersCampaignDto.getSecondPageTitle();

            if (secondPageTitle == null || secondPageTitle.trim().isEmpty()) {
                result.add("secondPageTitle");
            }
            final String thirdPageTitle = objMultiPageScootersCampaignDto.getThirdPageTitle();

            if (thirdPageTitle == null || thirdPageTitle.trim().isEmpty()) {
                result.add("thirdPageTitle");
            }
            final String firstPageButtonTitle = objMultiPageScootersCampaignDto.getFirstPageButtonTitle();

            if (firstPageButtonTitle == null || firstPageButtonTitle.trim().isEmpty()) {
                result.add("firstPageButtonTitle");
            }
            final String secondPageButtonTitle = objMultiPageScootersCampaignDto.getSecondPageButtonTitle();

            if (secondPageButtonTitle == null || secondPageButtonTitle.trim().isEmpty()) {
                result.add("secondPageButtonTitle");
            }
            final String thirdPageButtonTitle = objMultiPageScootersCampaignDto.getThirdPageButtonTitle();

            if (thirdPageButtonTitle == null || thirdPageButtonTitle.trim().isEmpty()) {
                result.add("thirdPageButtonTitle");
            }
        }
        return result;
    }

    /**
     * Adds a description for each page to the three-page check, which gives ten required fields in
     * this order: code name, titles, descriptions, button titles. A campaign missing only the
     * second page description and the third button title yields ["secondPageDescription",
     * "thirdPageButtonTitle"].
     */
    private List<String> validateMultiPageScootersInstructionCampaignDto(MultiPageScootersInstructionCampaignDto objMultiPageScootersInstructionCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objMultiPageScootersInstructionCampaignDto != null) {
            final String codeName = objMultiPageScootersInstructionCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String firstPageTitle = objMultiPageScootersInstructionCampaignDto.getFirstPageTitle();

            if (firstPageTitle == null || firstPageTitle.trim().isEmpty()) {
                result.add("firstPageTitle");
            }
            final String secondPageTitle = objMultiPageScootersInstructionCampaignDto.getSecondPageTitle();

            if (secondPageTitle == null || secondPageTitle.trim().isEmpty()) {
                result.add("secondPageTitle");
            }
            final String thirdPageTitle = objMultiPageScootersInstructionCampaignDto.getThirdPageTitle();

            if (thirdPageTitle == null || thirdPageTitle.trim().isEmpty()) {
                result.add("thirdPageTitle");
            }
            final String firstPageDescription = objMultiPageScootersInstructionCampaignDto.getFirstPageDescription();

            if (firstPageDescription == null || firstPageDescription.trim().isEmpty()) {
                result.add("firstPageDescription");
            }
            final String secondPageDescription = objMultiPageScootersInstructionCampaignDto.getSecondPageDescription();

            if (secondPageDescription == null || secondPageDescription.trim().isEmpty()) {
                result.add("secondPageDescription");
            }
            final String thirdPageDescription = objMultiPageScootersInstructionCampaignDto.getThirdPageDescription();

            if (thirdPageDescription == null || thirdPageDescription.trim().isEmpty()) {
                result.add("thirdPageDescription");
            }
            final String firstPageButtonTitle = objMultiPageScootersInstructionCampaignDto.getFirstPageButtonTitle();

            if (firstPageButtonTitle == null || firstPageButtonTitle.trim().isEmpty()) {
                result.add("firstPageButtonTitle");
            }
            final String secondPageButtonTitle = objMultiPageScootersInstructionCampaignDto.getSecondPageButtonTitle();

            if (secondPageButtonTitle == null || secondPageButtonTitle.trim().isEmpty()) {
                result.add("secondPageButtonTitle");
            }
            final String thirdPageButtonTitle = objMultiPageScootersInstructionCampaignDto.getThirdPageButtonTitle();

            if (thirdPageButtonTitle == null || thirdPageButtonTitle.trim().isEmpty()) {
                result.add("thirdPageButtonTitle");
            }
        }
        return result;
    }

    /**
     * Applies the same seven checks in the same order as the plain three-page scooter method, so
     * equally filled objects of either type produce identical name lists. The two methods are
     * independent, so a change to one does not affect the other.
     */
    private List<String> validateMultiPageScootersNewFlowCampaignDto(MultiPageScootersNewFlowCampaignDto objMultiPageScootersNewFlowCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objMultiPageScootersNewFlowCampaignDto != null) {
            final String codeName = objMultiPageScootersNewFlowCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String firstPageTitle = objMultiPageScootersNewFlowCampaignDto.getFirstPageTitle();

            if (firstPageTitle == null || firstPageTitle.trim().isEmpty()) {
                result.add("firstPageTitle");
            }
            final String secondPageTitle = objMultiPageScootersNewFlowCampaignDto.getSecondPageTitle();

            if (secondPageTitle == null || secondPageTitle.trim().isEmpty()) {
                result.add("secondPageTitle");
            }
            final String thirdPageTitle = objMultiPageScootersNewFlowCampaignDto.getThirdPageTitle();

            if (thirdPageTitle == null || thirdPageTitle.trim().isEmpty()) {
                result.add("thirdPageTitle");
            }
            final String firstPageButtonTitle = objMultiPageScootersNewFlowCampaignDto.getFirstPageButtonTitle();

            if (firstPageButtonTitle == null || firstPageButtonTitle.trim().isEmpty()) {
                result.add("firstPageButtonTitle");
            }
            final String secondPageButtonTitle = objMultiPageScootersNewFlowCampaignDto.getSecondPageButtonTitle();

            if (secondPageButtonTitle == null || secondPageButtonTitle.trim().isEmpty()) {
                result.add("secondPageButtonTitle");
            }
            final String thirdPageButtonTitle = objMultiPageScootersNewFlowCampaignDto.getThirdPageButtonTitle();

            if (thirdPageButtonTitle == null || thirdPageButtonTitle.trim().isEmpty()) {
                result.add("thirdPageButtonTitle");
            }
        }
        return result;
    }

    /**
     * Only the tariff id of a price is required. No other getter is read, so the list holds at
     * most one name; a price whose tariff id is " " yields ["tariffId"].
     */
    private List<String> validatePrice(Price objPrice) {
        List<String> result = new ArrayList<>();

        if (objPrice != null) {
            final String tariffId = objPrice.getTariffId();

            if (tariffId == null || tariffId.trim().isEmpty()) {
                result.add("tariffId");
            }
        }
        return result;
    }

    /**
     * Checks five text fields of a scooter campaign. urentAppUrl only has to be non-blank and its
     * content is not parsed, so a relative or malformed value still passes.
     */
    private List<String> validateScootersCampaignDto(ScootersCampaignDto objScootersCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objScootersCampaignDto != null) {
            final String codeName = objScootersCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String title = objScootersCampaignDto.getTitle();

            if (title == null || title.trim().isEmpty()) {
                result.add("title");
            }
            final String description = objScootersCampaignDto.getDescription();

            if (description == null || description.trim().isEmpty()) {
                result.add("description");
            }
            final String onboardingButtonOk = objScootersCampaignDto.getOnboardingButtonOk();

            if (onboardingButtonOk == null || onboardingButtonOk.trim().isEmpty()) {
                result.add("onboardingButtonOk");
            }
            final String urentAppUrl = objScootersCampaignDto.getUrentAppUrl();

            if (urentAppUrl == null || urentAppUrl.trim().isEmpty()) {
                result.add("urentAppUrl");
            }
        }
        return result;
    }

    /**
     * Checks a phone request: the phone must be non-blank and the temp token must be non-null, so
     * the list holds at most two names.
     */
    private List<String> validateSendPhoneRequest(SendPhoneRequest objSendPhoneRequest) {
        List<String> result = new ArrayList<>();

        if (objSendPhoneRequest != null) {
            final String phone = objSendPhoneRequest.getPhone();

            // Only presence is tested, with no digit or format rule, so a phone of "abc" passes.
            if (phone == null || phone.trim().isEmpty()) {
                result.add("phone");
            }

            // The token is only compared with null and never trimmed, so any non-null value
            // passes. A request with phone "123" and no token yields ["tempToken"].
            if (objSendPhoneRequest.getTempToken() == null) {
                result.add("tempToken");
            }
        }
        return result;
    }

    /**
     * The V2 request requires only the phone and reads no token, so its list has at most one name.
     */
    private List<String> validateSendPhoneV2Request(SendPhoneV2Request objSendPhoneV2Request) {
        List<String> result = new ArrayList<>();

        if (objSendPhoneV2Request != null) {
            final String phone = objSendPhoneV2Request.getPhone();

            // trim produces a new string only for the test and the request keeps its original
            // value, so a phone sent with surrounding spaces passes and keeps those spaces.
            if (phone == null || phone.trim().isEmpty()) {
                result.add("phone");
            }
        }
        return result;
    }

    /**
     * Requires ten fields for the taxi-for-friend flow, in the same layout as the scooter
     * instruction campaign: code name, three titles, three descriptions, three button titles. A
     * fully blank object yields all ten names in that order.
     */
    private List<String> validateTaxiForFriendCampaignDto(TaxiForFriendCampaignDto objTaxiForFriendCampaignDto) {
        List<String> result = new ArrayList<>();

        if (objTaxiForFriendCampaignDto != null) {
            final String codeName = objTaxiForFriendCampaignDto.getCodeName();

            if (codeName == null || codeName.trim().isEmpty()) {
                result.add("codeName");
            }
            final String firstPageTitle = objTaxiForFriendCampaignDto.getFirstPageTitle();

            if (firstPageTitle == null || firstPageTitle.trim().isEmpty()) {
                result.add("firstPageTitle");
            }
            final String secondPageTitle = objTaxiForFriendCampaignDto.getSecondPageTitle();

            if (secondPageTitle == null || secondPageTitle.trim().isEmpty()) {
                result.add("secondPageTitle");
            }
            final String thirdPageTitle = objTaxiForFriendCampaignDto.getThirdPageTitle();

            if (thirdPageTitle == null || thirdPageTitle.trim().isEmpty()) {
                result.add("thirdPageTitle");
            }
            final String firstPageDescription = objTaxiForFriendCampaignDto.getFirstPageDescription();

            if (firstPageDescription == null || firstPageDescription.trim().isEmpty()) {
                result.add("firstPageDescription");
            }
            final String secondPageDescription = objTaxiForFriendCampaignDto.getSecondPageDescription();

            if (secondPageDescription == null || secondPageDescription.trim().isEmpty()) {
                result.add("secondPageDescription");
            }
            final String thirdPageDescription = objTaxiForFriendCampaignDto.getThirdPageDescription();

            if (thirdPageDescription == null || thirdPageDescription.trim().isEmpty()) {
                result.add("thirdPageDescription");
            }
            final String firstPageButtonTitle = objTaxiForFriendCampaignDto.getFirstPageButtonTitle();

            if (firstPageButtonTitle == null || firstPageButtonTitle.trim().isEmpty()) {
                result.add("firstPageButtonTitle");
            }
            final String secondPageButtonTitle = objTaxiForFriendCampaignDto.getSecondPageButtonTitle();

            if (secondPageButtonTitle == null || secondPageButtonTitle.trim().isEmpty()) {
                result.add("secondPageButtonTitle");
            }
            final String thirdPageButtonTitle = objTaxiForFriendCampaignDto.getThirdPageButtonTitle();

            if (thirdPageButtonTitle == null || thirdPageButtonTitle.trim().isEmpty()) {
                result.add("thirdPageButtonTitle");
            }
        }
        return result;
    }

    // Validates any of the marketing campaign DTO types
    private List<String> validateCampaign(Object objCampaign) {
        // Each instanceof test runs on its own rather than in an else-if chain. An object matching
        // several campaign types would therefore collect every matching method's names, and a
        // shared name such as codeName could appear more than once. Types outside the ten campaign
        // classes, including Price and both phone requests, fall through to an empty list.
        List<String> result = new ArrayList<>();

        // Null skips every test and returns the empty list.
        if (objCampaign != null) {
            if (objCampaign instanceof DiscountOutCityCampaignDto) {
                result.addAll(validateDiscountOutCityCampaignDto((DiscountOutCityCampaignDto) objCampaign));
            }
            if (objCampaign instanceof BoostLevelLoyaltyCampaignDto) {
                result.addAll(validateBoostLevelLoyaltyCampaignDto((BoostLevelLoyaltyCampaignDto) objCampaign));
            }
            if (objCampaign instanceof MultiPageScootersNewFlowCampaignDto) {
                result.addAll(validateMultiPageScootersNewFlowCampaignDto((MultiPageScootersNewFlowCampaignDto) objCampaign));
            }
            if (objCampaign instanceof TaxiForFriendCampaignDto) {
                result.addAll(validateTaxiForFriendCampaignDto((TaxiForFriendCampaignDto) objCampaign));
            }
            if (objCampaign instanceof MultiPageScootersCampaignDto) {
                result.addAll(validateMultiPageScootersCampaignDto((MultiPageScootersCampaignDto) objCampaign));
            }
            if (objCampaign instanceof MultiPageScootersInstructionCampaignDto) {
                result.addAll(validateMultiPageScootersInstructionCampaignDto((MultiPageScootersInstructionCampaignDto) objCampaign));
            }
            if (objCampaign instanceof GiftCampaignDto) {
                result.addAll(validateGiftCampaignDto((GiftCampaignDto) objCampaign));
            }
            if (objCampaign instanceof ScootersCampaignDto) {
                result.addAll(validateScootersCampaignDto((ScootersCampaignDto) objCampaign));
            }
            if (objCampaign instanceof LongWaitDiscountCampaignDto) {
                result.addAll(validateLongWaitDiscountCampaignDto((LongWaitDiscountCampaignDto) objCampaign));
            }
            if (objCampaign instanceof MultiPageCarsharingCampaignDto) {
                result.addAll(validateMultiPageCarsharingCampaignDto((MultiPageCarsharingCampaignDto) objCampaign));
            }
        }
        return result;
    }

    /**
     * Accepts any object. A Price, either phone request or one of the ten campaign classes is
     * checked by its own method, and the names that method finds are appended to a fresh list. An
     * empty result means that nothing failed, that the argument was null or that its type is not
     * handled here, and the list alone cannot tell these cases apart.
     */
    @Override
    public List<String> validate(Object object) {
        List<String> result = new ArrayList<>();

        // No block returns early, so an object that is an instance of more than one listed type
        // gets every matching check. A shared field such as phone or codeName can then be reported
        // more than once, and the order of the blocks sets the order of the names.
        if (object != null) {
            if (object instanceof Price) {
                // Price is tested first and can add at most the single name tariffId.
                result.addAll(validatePrice((Price) object));
            }
            if (object instanceof SendPhoneV2Request) {
                result.addAll(validateSendPhoneV2Request((SendPhoneV2Request) object));
            }
            // Both phone checks only read the object, so placing the plain request after the V2
            // one affects only the order of names in the result.
            if (object instanceof SendPhoneRequest) {
                result.addAll(validateSendPhoneRequest((SendPhoneRequest) object));
            }
            // These campaign blocks repeat validateCampaign's type tests in the same order. A new
            // campaign type needs its own method plus a block here and one there for both entry
            // points to accept it.
            if (object instanceof DiscountOutCityCampaignDto) {
                result.addAll(validateDiscountOutCityCampaignDto((DiscountOutCityCampaignDto) object));
            }
            if (object instanceof BoostLevelLoyaltyCampaignDto) {
                result.addAll(validateBoostLevelLoyaltyCampaignDto((BoostLevelLoyaltyCampaignDto) object));
            }
            if (object instanceof MultiPageScootersNewFlowCampaignDto) {
                result.addAll(validateMultiPageScootersNewFlowCampaignDto((MultiPageScootersNewFlowCampaignDto) object));
            }
            if (object instanceof TaxiForFriendCampaignDto) {
                result.addAll(validateTaxiForFriendCampaignDto((TaxiForFriendCampaignDto) object));
            }
            if (object instanceof MultiPageScootersCampaignDto) {
                result.addAll(validateMultiPageScootersCampaignDto((MultiPageScootersCampaignDto) object));
            }
            if (object instanceof MultiPageScootersInstructionCampaignDto) {
                result.addAll(validateMultiPageScootersInstructionCampaignDto((MultiPageScootersInstructionCampaignDto) object));
            }
            if (object instanceof GiftCampaignDto) {
                result.addAll(validateGiftCampaignDto((GiftCampaignDto) object));
            }
            if (object instanceof ScootersCampaignDto) {
                result.addAll(validateScootersCampaignDto((ScootersCampaignDto) object));
            }
            if (object instanceof LongWaitDiscountCampaignDto) {
                result.addAll(validateLongWaitDiscountCampaignDto((LongWaitDiscountCampaignDto) object));
            }
            if (object instanceof MultiPageCarsharingCampaignDto) {
                result.addAll(validateMultiPageCarsharingCampaignDto((MultiPageCarsharingCampaignDto) object));
            }
        }
        // The result may be empty but is never null, since it is the list created at the start of
        // the call.
        return result;
    }
}
