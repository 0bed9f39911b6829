package billing;

import android.util.Log;

/**
 * Stand-in for the operator's SMS billing service, which is not available here. No payment can
 * be made, so every order is answered unpaid; only a test's own call to answerPaid makes it
 * answer paid.
 */
public class SmsBilling
{
	public interface Listener
	{
		void onPaid(String productId);
	}

	static boolean sAnswerPaid = false;

	public static void answerPaid(boolean paid)
	{
		sAnswerPaid = paid;
	}

	public static void order(String productId, Listener listener)
	{
		if (!sAnswerPaid)
		{
			Log.i("SmsBilling", "order " + productId + " unpaid");
			return;
		}
		Log.i("SmsBilling", "order " + productId + " paid");
		listener.onPaid(productId);
	}
}
