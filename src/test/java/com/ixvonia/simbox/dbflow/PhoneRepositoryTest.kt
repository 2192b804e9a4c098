package com.ixvonia.simbox.dbflow

import android.app.Application
import com.ixvonia.simbox.dbflow.impl.PhoneModelRepositoryImpl
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneRepositoryTest {
    private val repo = PhoneModelRepositoryImpl.instance

    private fun phone(id: String, key: String, number: String) = PhoneModel().apply {
        phoneid = id; contactKey = key; this.number = number; normalizedNumber = "+86$number"; countryCode = "86"
    }

    @Before fun setUp() = DbTestSupport.open()

    @After fun tearDown() = FlowManager.close()

    @Test fun phonesAreStoredUpdatedAndDeletedByContactKey() {
        repo.createPhoneModel(phone("p1", "c1", "1380000")).blockingAwait()
        repo.createPhoneModel(phone("p2", "c1", "1390000")).blockingAwait()
        repo.createPhoneModel(phone("p3", "c2", "1370000")).blockingAwait()
        assertEquals(listOf("p1", "p2"), repo.getPhoneModels("c1").toList().blockingGet().mapNotNull { it.phoneid }.sorted())

        repo.updatePhoneModel(phone("p1", "c1", "1500000")).blockingAwait()
        assertEquals("1500000", repo.getPhoneModels("c1").filter { it.phoneid == "p1" }.blockingFirst().number)

        repo.deletePhoneModelsByContactKey("c1").blockingAwait()
        assertEquals(0L, repo.getPhoneModels("c1").count().blockingGet())
        assertEquals(1L, repo.getPhoneModels("c2").count().blockingGet())
    }

    @Test fun savingAContactSavesItsPhonesAndDeletingRemovesThem() {
        val contact = ContactModel().apply { contactKey = "k9"; contactName = "Li" }
        contact.phones = listOf(phone("x1", "k9", "1"), phone("x2", "k9", "2"))
        contact.save()
        assertEquals(2L, repo.getPhoneModels("k9").count().blockingGet())
        contact.delete()
        assertEquals(0L, repo.getPhoneModels("k9").count().blockingGet())
    }

    @Test fun aPhoneWithoutItsNumberIsNotStored() {
        val bad = phone("p4", "c3", "1").apply { number = null }
        repo.createPhoneModel(bad).blockingAwait()
        assertEquals(0L, repo.getPhoneModels("c3").count().blockingGet())
    }
}
