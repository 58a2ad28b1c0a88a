/*
 * Gson type token for deserializing a collection of OfferModel, used by OfferFragment.
 */
package wallet.pay.smart.paywallet.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.Collection;

import wallet.pay.smart.paywallet.model.OfferModel;

final class OfferListType extends TypeToken<Collection<OfferModel>> {
}
