/*
 * Checks campaign DTOs for required text fields that are missing or blank, and returns the names
 * of the fields that fail. A dispatcher that takes an untyped object tests it against each known
 * campaign class with instanceof and joins the results of the matching per-type validators. Each
 * per-type validator builds a fresh list, reads its getters in a fixed order, and appends a
 * field's name whenever the value is null or trims to an empty string. No fields are stored, so
 * calls share no state and need no particular order.
 */
package com.zennomex.validation;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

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

import java.util.ArrayList;
import java.util.List;

@Keep
public final class Temp_1620998739642_Dto_ValidatorImpl {

	/**
	 * Returns the names of the seven required strings that are missing or blank on a loyalty-boost
	 * campaign. The names appear in the order the checks run: codeName, the four onboarding texts,
	 * then the two profile rules entries.
	 */
	private List<String> validateBoostLevelLoyaltyCampaignDto(@Nullable BoostLevelLoyaltyCampaignDto boostLevelLoyaltyCampaignDto) {
		// A new list on every call means the dispatcher can addAll it, and a caller can change the
		// result without affecting later validations.
		List<String> errorsList = new ArrayList<>();

		// A null DTO is not an error here. It yields an empty list, which looks the same as a
		// fully valid DTO, so a caller that needs the object to exist must check for null itself.
		if (boostLevelLoyaltyCampaignDto != null) {
			String codeNameTmp = boostLevelLoyaltyCampaignDto.getCodeName();
			// The blank test treats whitespace as empty. For example, codeName "  " trims to ""
			// and is reported, while " A " trims to "A" and passes. String.trim only strips
			// characters up to U+0020, so a value made only of other Unicode spaces counts as
			// filled.
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String onboardingTitleTmp = boostLevelLoyaltyCampaignDto.getOnboardingTitle();
			if (onboardingTitleTmp == null || onboardingTitleTmp.trim().isEmpty()) {
				errorsList.add("onboardingTitle");
			}
			String onboardingSubtitleTmp = boostLevelLoyaltyCampaignDto.getOnboardingSubtitle();
			if (onboardingSubtitleTmp == null || onboardingSubtitleTmp.trim().isEmpty()) {
				errorsList.add("onboardingSubtitle");
			}
			String onboardingCheckLevelTitleTmp = boostLevelLoyaltyCampaignDto.getOnboardingCheckLevelTitle();
			if (onboardingCheckLevelTitleTmp == null || onboardingCheckLevelTitleTmp.trim().isEmpty()) {
				errorsList.add("onboardingCheckLevelTitle");
			}
			String onboardingCloseButtonTitleTmp = boostLevelLoyaltyCampaignDto.getOnboardingCloseButtonTitle();
			if (onboardingCloseButtonTitleTmp == null || onboardingCloseButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("onboardingCloseButtonTitle");
			}
			String profileRulesTitleTmp = boostLevelLoyaltyCampaignDto.getProfileRulesTitle();
			if (profileRulesTitleTmp == null || profileRulesTitleTmp.trim().isEmpty()) {
				errorsList.add("profileRulesTitle");
			}
			// The rules URL is only checked for being non-blank. Any non-empty text, well-formed
			// URL or not, passes.
			String profileRulesUrlTmp = boostLevelLoyaltyCampaignDto.getProfileRulesUrl();
			if (profileRulesUrlTmp == null || profileRulesUrlTmp.trim().isEmpty()) {
				errorsList.add("profileRulesUrl");
			}
		}
		// An empty list means every checked field had visible text. Otherwise each failing field
		// appears once, for example ["onboardingTitle", "profileRulesUrl"] when just those two are
		// blank.
		return errorsList;
	}

	/**
	 * Validates the six required texts of an out-of-city discount campaign: codeName, title,
	 * description, rulesUrl and the two onboarding button labels.
	 */
	private List<String> validateDiscountOutCityCampaignDto(@Nullable DiscountOutCityCampaignDto discountOutCityCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (discountOutCityCampaignDto != null) {
			String codeNameTmp = discountOutCityCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String titleTmp = discountOutCityCampaignDto.getTitle();
			if (titleTmp == null || titleTmp.trim().isEmpty()) {
				errorsList.add("title");
			}
			String descriptionTmp = discountOutCityCampaignDto.getDescription();
			if (descriptionTmp == null || descriptionTmp.trim().isEmpty()) {
				errorsList.add("description");
			}
			// As elsewhere, rulesUrl only has to be non-blank. Its syntax is not inspected.
			String rulesUrlTmp = discountOutCityCampaignDto.getRulesUrl();
			if (rulesUrlTmp == null || rulesUrlTmp.trim().isEmpty()) {
				errorsList.add("rulesUrl");
			}
			String onboardingButtonOkTmp = discountOutCityCampaignDto.getOnboardingButtonOk();
			if (onboardingButtonOkTmp == null || onboardingButtonOkTmp.trim().isEmpty()) {
				errorsList.add("onboardingButtonOk");
			}
			String onboardingButtonAboutTmp = discountOutCityCampaignDto.getOnboardingButtonAbout();
			if (onboardingButtonAboutTmp == null || onboardingButtonAboutTmp.trim().isEmpty()) {
				errorsList.add("onboardingButtonAbout");
			}
		}
		// If title and description are both null, the result is ["title", "description"], in check
		// order.
		return errorsList;
	}

	/**
	 * Validates the five required texts of a gift campaign. It is the same set as the out-of-city
	 * discount check, except that rulesUrl is not required.
	 */
	private List<String> validateGiftCampaignDto(@Nullable GiftCampaignDto giftCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null gift DTO yields an empty list rather than an error.
		if (giftCampaignDto != null) {
			String codeNameTmp = giftCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String titleTmp = giftCampaignDto.getTitle();
			if (titleTmp == null || titleTmp.trim().isEmpty()) {
				errorsList.add("title");
			}
			String descriptionTmp = giftCampaignDto.getDescription();
			if (descriptionTmp == null || descriptionTmp.trim().isEmpty()) {
				errorsList.add("description");
			}
			String onboardingButtonOkTmp = giftCampaignDto.getOnboardingButtonOk();
			if (onboardingButtonOkTmp == null || onboardingButtonOkTmp.trim().isEmpty()) {
				errorsList.add("onboardingButtonOk");
			}
			String onboardingButtonAboutTmp = giftCampaignDto.getOnboardingButtonAbout();
			if (onboardingButtonAboutTmp == null || onboardingButtonAboutTmp.trim().isEmpty()) {
				errorsList.add("onboardingButtonAbout");
			}
		}
		// The list holds at most five names, one per checked getter.
		return errorsList;
	}

	/**
	 * Validates a long-wait discount campaign with the same six fields and order as the
	 * out-of-city discount check, so both types report identical names for the same gaps.
	 */
	private List<String> validateLongWaitDiscountCampaignDto(@Nullable LongWaitDiscountCampaignDto longWaitDiscountCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (longWaitDiscountCampaignDto != null) {
			String codeNameTmp = longWaitDiscountCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String titleTmp = longWaitDiscountCampaignDto.getTitle();
			if (titleTmp == null || titleTmp.trim().isEmpty()) {
				errorsList.add("title");
			}
			String descriptionTmp = longWaitDiscountCampaignDto.getDescription();
			if (descriptionTmp == null || descriptionTmp.trim().isEmpty()) {
				errorsList.add("description");
			}
			String rulesUrlTmp = longWaitDiscountCampaignDto.getRulesUrl();
			if (rulesUrlTmp == null || rulesUrlTmp.trim().isEmpty()) {
				errorsList.add("rulesUrl");
			}
			String onboardingButtonOkTmp = longWaitDiscountCampaignDto.getOnboardingButtonOk();
			if (onboardingButtonOkTmp == null || onboardingButtonOkTmp.trim().isEmpty()) {
				errorsList.add("onboardingButtonOk");
			}
			String onboardingButtonAboutTmp = longWaitDiscountCampaignDto.getOnboardingButtonAbout();
			if (onboardingButtonAboutTmp == null || onboardingButtonAboutTmp.trim().isEmpty()) {
				errorsList.add("onboardingButtonAbout");
			}
		}
		// At most six names come back, in the order codeName, title, description, rulesUrl,
		// onboardingButtonOk, onboardingButtonAbout.
		return errorsList;
	}

	/**
	 * Validates a two-page carsharing campaign: codeName, then each page's title, then each page's
	 * button title.
	 */
	private List<String> validateMultiPageCarsharingCampaignDto(@Nullable MultiPageCarsharingCampaignDto multiPageCarsharingCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (multiPageCarsharingCampaignDto != null) {
			String codeNameTmp = multiPageCarsharingCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			// All page titles are checked before any button title, so a blank first-page button is
			// reported after a blank second-page title.
			String firstPageTitleTmp = multiPageCarsharingCampaignDto.getFirstPageTitle();
			if (firstPageTitleTmp == null || firstPageTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageTitle");
			}
			String secondPageTitleTmp = multiPageCarsharingCampaignDto.getSecondPageTitle();
			if (secondPageTitleTmp == null || secondPageTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageTitle");
			}
			String firstPageButtonTitleTmp = multiPageCarsharingCampaignDto.getFirstPageButtonTitle();
			if (firstPageButtonTitleTmp == null || firstPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageButtonTitle");
			}
			String secondPageButtonTitleTmp = multiPageCarsharingCampaignDto.getSecondPageButtonTitle();
			if (secondPageButtonTitleTmp == null || secondPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageButtonTitle");
			}
		}
		// At most five names come back, one for each checked getter.
		return errorsList;
	}

	/**
	 * Validates a three-page scooter campaign: codeName, then three page titles, then three button
	 * titles.
	 */
	private List<String> validateMultiPageScootersCampaignDto(@Nullable MultiPageScootersCampaignDto multiPageScootersCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (multiPageScootersCampaignDto != null) {
			String codeNameTmp = multiPageScootersCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String firstPageTitleTmp = multiPageScootersCampaignDto.getFirstPageTitle();
			if (firstPageTitleTmp == null || firstPageTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageTitle");
			}
			String secondPageTitleTmp = multiPageScootersCampaignDto.getSecondPageTitle();
			if (secondPageTitleTmp == null || secondPageTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageTitle");
			}
			String thirdPageTitleTmp = multiPageScootersCampaignDto.getThirdPageTitle();
			if (thirdPageTitleTmp == null || thirdPageTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageTitle");
			}
			String firstPageButtonTitleTmp = multiPageScootersCampaignDto.getFirstPageButtonTitle();
			if (firstPageButtonTitleTmp == null || firstPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageButtonTitle");
			}
			String secondPageButtonTitleTmp = multiPageScootersCampaignDto.getSecondPageButtonTitle();
			if (secondPageButtonTitleTmp == null || secondPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageButtonTitle");
			}
			String thirdPageButtonTitleTmp = multiPageScootersCampaignDto.getThirdPageButtonTitle();
			if (thirdPageButtonTitleTmp == null || thirdPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageButtonTitle");
			}
		}
		// At most seven names come back, in check order.
		return errorsList;
	}

	/**
	 * Validates the three-page scooter instruction campaign. Unlike the plain three-page scooter
	 * check, it also requires a description for each page, giving ten checked fields in all.
	 */
	private List<String> validateMultiPageScootersInstructionCampaignDto(@Nullable MultiPageScootersInstructionCampaignDto multiPageScootersInstructionCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (multiPageScootersInstructionCampaignDto != null) {
			String codeNameTmp = multiPageScootersInstructionCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String firstPageTitleTmp = multiPageScootersInstructionCampaignDto.getFirstPageTitle();
			if (firstPageTitleTmp == null || firstPageTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageTitle");
			}
			String secondPageTitleTmp = multiPageScootersInstructionCampaignDto.getSecondPageTitle();
			if (secondPageTitleTmp == null || secondPageTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageTitle");
			}
			String thirdPageTitleTmp = multiPageScootersInstructionCampaignDto.getThirdPageTitle();
			if (thirdPageTitleTmp == null || thirdPageTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageTitle");
			}
			// The per-page descriptions sit between the titles and the button titles, so reported
			// names follow the order titles, descriptions, buttons.
			String firstPageDescriptionTmp = multiPageScootersInstructionCampaignDto.getFirstPageDescription();
			if (firstPageDescriptionTmp == null || firstPageDescriptionTmp.trim().isEmpty()) {
				errorsList.add("firstPageDescription");
			}
			String secondPageDescriptionTmp = multiPageScootersInstructionCampaignDto.getSecondPageDescription();
			if (secondPageDescriptionTmp == null || secondPageDescriptionTmp.trim().isEmpty()) {
				errorsList.add("secondPageDescription");
			}
			String thirdPageDescriptionTmp = multiPageScootersInstructionCampaignDto.getThirdPageDescription();
			if (thirdPageDescriptionTmp == null || thirdPageDescriptionTmp.trim().isEmpty()) {
				errorsList.add("thirdPageDescription");
			}
			String firstPageButtonTitleTmp = multiPageScootersInstructionCampaignDto.getFirstPageButtonTitle();
			if (firstPageButtonTitleTmp == null || firstPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageButtonTitle");
			}
			String secondPageButtonTitleTmp = multiPageScootersInstructionCampaignDto.getSecondPageButtonTitle();
			if (secondPageButtonTitleTmp == null || secondPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageButtonTitle");
			}
			String thirdPageButtonTitleTmp = multiPageScootersInstructionCampaignDto.getThirdPageButtonTitle();
			if (thirdPageButtonTitleTmp == null || thirdPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageButtonTitle");
			}
		}
		// Up to ten names can come back, one for each failing getter.
		return errorsList;
	}

	/**
	 * Checks the same seven fields in the same order as the three-page scooter campaign: codeName,
	 * three page titles and three button titles, with no descriptions.
	 */
	private List<String> validateMultiPageScootersNewFlowCampaignDto(@Nullable MultiPageScootersNewFlowCampaignDto multiPageScootersNewFlowCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (multiPageScootersNewFlowCampaignDto != null) {
			String codeNameTmp = multiPageScootersNewFlowCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String firstPageTitleTmp = multiPageScootersNewFlowCampaignDto.getFirstPageTitle();
			if (firstPageTitleTmp == null || firstPageTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageTitle");
			}
			String secondPageTitleTmp = multiPageScootersNewFlowCampaignDto.getSecondPageTitle();
			if (secondPageTitleTmp == null || secondPageTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageTitle");
			}
			String thirdPageTitleTmp = multiPageScootersNewFlowCampaignDto.getThirdPageTitle();
			if (thirdPageTitleTmp == null || thirdPageTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageTitle");
			}
			String firstPageButtonTitleTmp = multiPageScootersNewFlowCampaignDto.getFirstPageButtonTitle();
			if (firstPageButtonTitleTmp == null || firstPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageButtonTitle");
			}
			String secondPageButtonTitleTmp = multiPageScootersNewFlowCampaignDto.getSecondPageButtonTitle();
			if (secondPageButtonTitleTmp == null || secondPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageButtonTitle");
			}
			String thirdPageButtonTitleTmp = multiPageScootersNewFlowCampaignDto.getThirdPageButtonTitle();
			if (thirdPageButtonTitleTmp == null || thirdPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageButtonTitle");
			}
		}
		// At most seven names come back, in check order.
		return errorsList;
	}

	/**
	 * Validates a single-page scooter campaign: codeName, title, description, the OK button label
	 * and urentAppUrl.
	 */
	private List<String> validateScootersCampaignDto(@Nullable ScootersCampaignDto scootersCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (scootersCampaignDto != null) {
			String codeNameTmp = scootersCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String titleTmp = scootersCampaignDto.getTitle();
			if (titleTmp == null || titleTmp.trim().isEmpty()) {
				errorsList.add("title");
			}
			String descriptionTmp = scootersCampaignDto.getDescription();
			if (descriptionTmp == null || descriptionTmp.trim().isEmpty()) {
				errorsList.add("description");
			}
			String onboardingButtonOkTmp = scootersCampaignDto.getOnboardingButtonOk();
			if (onboardingButtonOkTmp == null || onboardingButtonOkTmp.trim().isEmpty()) {
				errorsList.add("onboardingButtonOk");
			}
			// urentAppUrl only has to contain non-whitespace text. It is not parsed as a URL.
			String urentAppUrlTmp = scootersCampaignDto.getUrentAppUrl();
			if (urentAppUrlTmp == null || urentAppUrlTmp.trim().isEmpty()) {
				errorsList.add("urentAppUrl");
			}
		}
		// At most five names come back, one for each checked getter.
		return errorsList;
	}

	/**
	 * Validates a three-page taxi campaign with the same ten fields and order as the scooter
	 * instruction check: codeName, then page titles, page descriptions and button titles.
	 */
	private List<String> validateTaxiForFriendCampaignDto(@Nullable TaxiForFriendCampaignDto taxiForFriendCampaignDto) {
		List<String> errorsList = new ArrayList<>();

		// A null argument skips every check and returns an empty list.
		if (taxiForFriendCampaignDto != null) {
			String codeNameTmp = taxiForFriendCampaignDto.getCodeName();
			if (codeNameTmp == null || codeNameTmp.trim().isEmpty()) {
				errorsList.add("codeName");
			}
			String firstPageTitleTmp = taxiForFriendCampaignDto.getFirstPageTitle();
			if (firstPageTitleTmp == null || firstPageTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageTitle");
			}
			String secondPageTitleTmp = taxiForFriendCampaignDto.getSecondPageTitle();
			if (secondPageTitleTmp == null || secondPageTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageTitle");
			}
			String thirdPageTitleTmp = taxiForFriendCampaignDto.getThirdPageTitle();
			if (thirdPageTitleTmp == null || thirdPageTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageTitle");
			}
			String firstPageDescriptionTmp = taxiForFriendCampaignDto.getFirstPageDescription();
			if (firstPageDescriptionTmp == null || firstPageDescriptionTmp.trim().isEmpty()) {
				errorsList.add("firstPageDescription");
			}
			String secondPageDescriptionTmp = taxiForFriendCampaignDto.getSecondPageDescription();
			if (secondPageDescriptionTmp == null || secondPageDescriptionTmp.trim().isEmpty()) {
				errorsList.add("secondPageDescription");
			}
			String thirdPageDescriptionTmp = taxiForFriendCampaignDto.getThirdPageDescription();
			if (thirdPageDescriptionTmp == null || thirdPageDescriptionTmp.trim().isEmpty()) {
				errorsList.add("thirdPageDescription");
			}
			String firstPageButtonTitleTmp = taxiForFriendCampaignDto.getFirstPageButtonTitle();
			if (firstPageButtonTitleTmp == null || firstPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("firstPageButtonTitle");
			}
			String secondPageButtonTitleTmp = taxiForFriendCampaignDto.getSecondPageButtonTitle();
			if (secondPageButtonTitleTmp == null || secondPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("secondPageButtonTitle");
			}
			String thirdPageButtonTitleTmp = taxiForFriendCampaignDto.getThirdPageButtonTitle();
			if (thirdPageButtonTitleTmp == null || thirdPageButtonTitleTmp.trim().isEmpty()) {
				errorsList.add("thirdPageButtonTitle");
			}
		}
		// A DTO with every string blank produces all ten names, starting with "codeName" and
		// ending with "thirdPageButtonTitle".
		return errorsList;
	}

	/**
	 * Dispatches an untyped campaign object to every per-type validator whose class it is an
	 * instance of, and joins their error lists. If the object matches none of the ten types, or is
	 * null, the result is an empty list, which is the same answer a valid campaign gets.
	 */
	private List<String> validateTemp1620998739639(@Nullable Object campaignDto) {
		List<String> errorsList = new ArrayList<>();
		// The null check here returns early with an empty list. The per-type validators also
		// accept null, but they are only ever reached with a non-null cast value.
		if (campaignDto != null) {
			// The casts are guarded by instanceof, so none can throw ClassCastException. Each test
			// is a separate if rather than else-if, so an object that is an instance of two of
			// these classes runs both validators.
			if (campaignDto instanceof DiscountOutCityCampaignDto) {
				errorsList.addAll(validateDiscountOutCityCampaignDto((DiscountOutCityCampaignDto) campaignDto));
			}
			// If two matched validators both check a field such as codeName, its name appears
			// twice in the joined list. Each validator's own order is kept, one block after
			// another.
			if (campaignDto instanceof BoostLevelLoyaltyCampaignDto) {
				errorsList.addAll(validateBoostLevelLoyaltyCampaignDto((BoostLevelLoyaltyCampaignDto) campaignDto));
			}
			if (campaignDto instanceof MultiPageScootersNewFlowCampaignDto) {
				errorsList.addAll(validateMultiPageScootersNewFlowCampaignDto((MultiPageScootersNewFlowCampaignDto) campaignDto));
			}
			if (campaignDto instanceof TaxiForFriendCampaignDto) {
				errorsList.addAll(validateTaxiForFriendCampaignDto((TaxiForFriendCampaignDto) campaignDto));
			}
			if (campaignDto instanceof MultiPageScootersCampaignDto) {
				errorsList.addAll(validateMultiPageScootersCampaignDto((MultiPageScootersCampaignDto) campaignDto));
			}
			if (campaignDto instanceof MultiPageScootersInstructionCampaignDto) {
				errorsList.addAll(validateMultiPageScootersInstructionCampaignDto((MultiPageScootersInstructionCampaignDto) campaignDto));
			}
			if (campaignDto instanceof GiftCampaignDto) {
				errorsList.addAll(validateGiftCampaignDto((GiftCampaignDto) campaignDto));
			}
			if (campaignDto instanceof ScootersCampaignDto) {
				errorsList.addAll(validateScootersCampaignDto((ScootersCampaignDto) campaignDto));
			}
			if (campaignDto instanceof LongWaitDiscountCampaignDto) {
				errorsList.addAll(validateLongWaitDiscountCampaignDto((LongWaitDiscountCampaignDto) campaignDto));
			}
			if (campaignDto instanceof MultiPageCarsharingCampaignDto) {
				errorsList.addAll(validateMultiPageCarsharingCampaignDto((MultiPageCarsharingCampaignDto) campaignDto));
			}
		}

		// The returned list is freshly built and belongs to the caller. Names are field
		// identifiers, not user-facing messages.
		return errorsList;
	}
}
