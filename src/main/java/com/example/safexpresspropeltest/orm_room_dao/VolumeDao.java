/*
 * Declares the operations on volume rows: insert, update by id, delete all rows or those of one
 * tally number, and read either all rows or the first row for a tally number.
 */
package com.example.safexpresspropeltest.orm_room_dao;

import com.example.safexpresspropeltest.orm_room_entity.VolumeEntity;

import java.util.List;

public  interface VolumeDao {
    void save(VolumeEntity volumeDtls);
    void update(VolumeEntity volumeDtls);
    void deleteAllData();
    void deleteTallyData(String tallyNo);
    public List<VolumeEntity> getListVolumeEntity(String tallyNo);
    public VolumeEntity getVolumeOneEntity(String tallyNo);
}
