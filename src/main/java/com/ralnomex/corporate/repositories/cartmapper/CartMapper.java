/*
 * Converts a commerce library Cart into the app's Order model, copying its totals, delivery
 * address, delivery mode, entries and applied vouchers. Cart parts that are null become 0 or ""
 * defaults, or are skipped. Cart values land in Order fields with different names, as the comments
 * below trace. Each unit of each cart entry becomes its own Product2 item, and each applied
 * voucher becomes an OrderEntry2 row.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.data.order.OrderEntry;
import com.hybris.mobile.lib.commerce.data.user.Title;
import com.hybris.mobile.lib.commerce.data.voucher.Voucher;
import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.order.OrderEntry2;
import com.ralnomex.corporate.profile.Region2;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;

import java.util.ArrayList;
import java.util.List;

public class CartMapper {

	/**
	 * Returns a new Order on every call and reads the cart without changing it.
	 */
	public static Order map(Cart cart) {

		Order order = new Order();

		order.setCount(cart.getTotalUnitCount() == null ? 0 : cart.getTotalUnitCount());
		// The currency ISO code is taken from the total price.
		order.setCode(cart.getTotalPrice() == null ? "" : cart.getTotalPrice().getCurrencyIso());
		// Each price puts its number and its formatted text into two Order fields: delivery cost
		// fills discount and date, total discounts fill tax and delivery date, total tax fills
		// total, price with tax fills amount and comment, and subtotal fills shipping and tracking
		// number.
		order.setDiscount(cart.getDeliveryCost() == null ? 0 : cart.getDeliveryCost().getValue().floatValue());
		order.setDate(cart.getDeliveryCost() == null ? "" : cart.getDeliveryCost().getFormattedValue());
		order.setTax(cart.getTotalDiscounts() == null ? 0 : cart.getTotalDiscounts().getValue().floatValue());
		order.setDeliveryDate(cart.getTotalDiscounts() == null ? "" : cart.getTotalDiscounts().getFormattedValue());
		order.setTotal(cart.getTotalTax() == null ? 0 : cart.getTotalTax().getValue().floatValue());
		order.setAmount(cart.getTotalPriceWithTax() == null ? 0 : cart.getTotalPriceWithTax().getValue().floatValue());
		order.setComment(cart.getTotalPriceWithTax() == null ? "" : cart.getTotalPriceWithTax().getFormattedValue());
		order.setShipping(cart.getSubTotal() != null ? cart.getSubTotal().getValue().floatValue() : 0);
		order.setTrackingNumber(cart.getSubTotal() == null ? "" : cart.getSubTotal().getFormattedValue());
		if (cart.getDeliveryAddress() != null) {
			Customer customer = new Customer();
			Title title = new Title();
			title.setCode(cart.getDeliveryAddress().getTitleCode());
			title.setName(cart.getDeliveryAddress().getTitle());
			customer.setTitle(title);
			customer.setLoyaltyNumber(cart.getDeliveryAddress().getFirstName());
			customer.setLastName(cart.getDeliveryAddress().getFirstName());
			customer.setEmail(cart.getDeliveryAddress().getLastName());
			customer.setCustomerNumber(cart.getDeliveryAddress().getLine1());
			customer.setBirthDate(cart.getDeliveryAddress().getLine2() == null ? "" : cart.getDeliveryAddress().getLine2());
			customer.setFirstName(cart.getDeliveryAddress().getId());
			Region2 region = new Region2();
			region.setName(cart.getDeliveryAddress().getTown());
			region.setCode(cart.getDeliveryAddress().getPostalCode());
			customer.setRegion(region);
			order.setContact(customer);
		}

		// Without a delivery mode, status keeps whatever value Order gives it.
		if (cart.getDeliveryMode() != null) {
			order.setStatus(cart.getDeliveryMode().getName());
		}

		if (cart.getEntries() != null) {
			for (OrderEntry entry : cart.getEntries()) {
				// One product item per unit of the entry's quantity
				for (int i = 0; i < entry.getQuantity(); i++) {
					// The mapper is called once per unit, so an entry with quantity 3 adds three
					// separate Product2 objects, and quantity 0 adds none.
					Product2 product = ItemMapper.toProductData(entry.getProduct());
					// A product the mapper returns as null is skipped without adding anything.
					if (product != null) {
						// The entry number is stored as text in thumbnailUrl, so entry 2 gives "2"
						// on each of its items.
						product.setThumbnailUrl(String.valueOf(entry.getEntryNumber()));
						order.getProducts().add(product);
					}
				}
			}
		}

		// Each voucher's code becomes sku, its formatted value becomes product name, its voucher
		// code becomes size and its value string becomes color, with null replaced by "".
		List<OrderEntry2> voucherEntries = new ArrayList<>();
		if (cart.getAppliedVouchers() != null) {
			for (Voucher voucher : cart.getAppliedVouchers()) {
				OrderEntry2 voucherEntry = new OrderEntry2();
				voucherEntry.setSku(voucher.getCode() == null ? "" : voucher.getCode());
				voucherEntry.setProductName(voucher.getValueFormatted() == null ? "" : voucher.getValueFormatted());
				voucherEntry.setSize(voucher.getVoucherCode() == null ? "" : voucher.getVoucherCode());
				voucherEntry.setColor(voucher.getValueString() == null ? "" : voucher.getValueString());
				voucherEntries.add(voucherEntry);
			}
			// Entries are replaced only when the cart has a voucher list: an empty list sets empty
			// entries, and null leaves the Order's own entries.
			order.setEntries(voucherEntries);
		}

		return order;
	}
}
