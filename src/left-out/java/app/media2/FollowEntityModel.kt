/*
 * Holds one entity's type, id and description together with a storage file.
 */
package app.media2

import com.ixsafen.blazesdk.features.shared.models.ui_shared.EntityType

data class FollowEntityModel(
    val storageFile: StorageFile,
    val entityType: EntityType,
    val entityId: String,
    val description: String,
)
