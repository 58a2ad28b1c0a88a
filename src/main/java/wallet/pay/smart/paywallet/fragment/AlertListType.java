/*
 * Gson type token describing a collection of AlertModel for list deserialization.
 */
package wallet.pay.smart.paywallet.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.Collection;

import wallet.pay.smart.paywallet.model.AlertModel;

final class AlertListType extends TypeToken<Collection<AlertModel>> {
}
