/*
 * Declares the callback a screen uses when the user taps one transaction history entry.
 */
package innovation.backspace.funbucks.ui.fragment;

import innovation.backspace.funbucks.data.model.TransactionHistoryResponse;

public interface OnAccountHistoryClicked {

  void onHistoryItemClicked(TransactionHistoryResponse trx, int position);

}
