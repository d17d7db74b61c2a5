/*
 * Converts between the commerce library's Address and the app's Customer and QueryAddress objects,
 * with each address field mapped onto one fixed Customer field. toModel and toModels read
 * addresses into Customers. toQueryAddress writes a Customer back into a QueryAddress using the
 * same pairing in reverse. A Customer produced by toModel therefore carries its id, names, lines,
 * phone, country isocode, town, postal code and title code back into the query. All methods are
 * static and share no state.
 */
package com.ralnomex.corporate.repositories.address;

import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.user.Country;
import com.hybris.mobile.lib.commerce.data.user.Title;
import com.hybris.mobile.lib.commerce.query.QueryAddress;
import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.profile.Region2;

import java.util.ArrayList;
import java.util.List;

public class AddressMapper {

    /**
     * The address must have a non-null country, because its isocode is read without a check. A
     * null id or isocode becomes an empty string, while any other null field leaves the Customer's
     * default value untouched.
     */
    public static Customer toModel(Address address) {
        Customer customer = new Customer();
        customer.setFirstName(address.getId() == null ? "" : address.getId());
        customer.setLoyaltyNumber(address.getCountry().getIsocode() == null ? "" : address.getCountry().getIsocode());
        if (address.getFirstName() != null) {
            customer.setLastName(address.getFirstName());
        }
        if (address.getLastName() != null) {
            customer.setEmail(address.getLastName());

        }
        if (address.getPhone() != null) {
            customer.setPhone(address.getPhone());
        }
        if (address.getLine1() != null) {
            customer.setCustomerNumber(address.getLine1());
        }
        if (address.getLine2() != null) {
            customer.setBirthDate(address.getLine2());
        }
        if (address.getTitleCode() != null) {
            Title title = new Title();
            title.setCode(address.getTitleCode());
            title.setName(address.getTitle());
            customer.setTitle(title);
        }
        // A Region2 is built only when the town is set, and it takes the postal code even if that
        // is null. For example, town Lyon with postal code 69001 gives a region named Lyon with
        // code 69001.
        if (address.getTown() != null) {
            Region2 region = new Region2();
            region.setName(address.getTown());
            region.setCode(address.getPostalCode());
            customer.setRegion(region);
        }
        return customer;
    }

    /**
     * A null list gives an empty list rather than null, and elements are converted in their
     * original order.
     */
    public static List<Customer> toModels(List<Address> addresses) {
        List<Customer> customerList = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                customerList.add(toModel(address));
            }
        }
        return customerList;
    }

    public static QueryAddress toQueryAddress(Customer customer) {
        QueryAddress address = new QueryAddress();

        Country country = new Country();
        // The isocode comes from the customer's loyalty number, where toModel stores it.
        country.setIsocode(customer.getLoyaltyNumber());
        // The country name is filled from the region name, which is the same value that becomes
        // the town below, or from an empty string when there is no region.
        country.setName(customer.getRegion() == null ? "" : customer.getRegion().getName());

        address.setCountry(country);
        address.setAddressId(customer.getFirstName());
        if (customer.getTitle() != null) {
            address.setTitleCode(customer.getTitle().getCode());
        }
        if (customer.getLastName() != null) {
            address.setFirstName(customer.getLastName());
        }
        if (customer.getEmail() != null) {
            address.setLastName(customer.getEmail());
        }
        if (customer.getCustomerNumber() != null) {
            address.setLine1(customer.getCustomerNumber());
        }
        if (customer.getBirthDate() != null) {
            address.setLine2(customer.getBirthDate());
        }
        if (customer.getRegion() != null) {
            address.setTown(customer.getRegion().getName());
            address.setPostalCode(customer.getRegion().getCode());
        }
        if (customer.getPhone() != null) {
            address.setPhone(customer.getPhone());
        }
        address.setVisibleInAddressBook(true);
        return address;
    }
}
