/*
 * Builds a domain user model from a Vehicle. It copies contact and address fields from the
 * vehicle's user profile, uses the user's accountDN as the id, and takes the VIN from the vehicle.
 * Only reverseMap is implemented.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.MailingAddressModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel

class UserProfileToUserModelMapper: Mapper<UserModel, Vehicle> {
    override fun reverseMap(type: Vehicle): UserModel {
        return UserModel(
            email = type.user().profile.getEmail(),
            firstName = type.user().profile.getFirstName(),
            id = type.user().accountDN(),
            lastName = type.user().profile.getLastName(),
            phone = type.user().profile.getPhone(),
            vin = type.vin(),
            mailingAddress = MailingAddressModel(
                city = type.user().profile.getCity(),
                country = type.user().profile.getCountry(),
                state = type.user().profile.getState().lowercase(),
                streetAddress = type.user().profile.getAddress(),
                zip = type.user().profile.getZipCode()
            )
        )
    }
}
